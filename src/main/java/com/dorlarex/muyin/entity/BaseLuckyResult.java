package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_lottery: status 0 and the draw's outcome.
 */
public class BaseLuckyResult {

	private int status;
	private Entity_LuckyResult result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Entity_LuckyResult getResult() {
		return result;
	}

	public void setResult(Entity_LuckyResult result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_lottery_status: status 0 and whether the lottery is open and already
 * used.
 */
public class BaseLuckyStateEntity {

	private int status;
	private Entity_LuckeyState result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Entity_LuckeyState getResult() {
		return result;
	}

	public void setResult(Entity_LuckeyState result) {
		this.result = result;
	}
}

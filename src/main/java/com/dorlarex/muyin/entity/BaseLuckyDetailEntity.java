package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_coupon_list: status 0 and a page of the user's coupons.
 */
public class BaseLuckyDetailEntity {

	private int status;
	private Entity_Lucky_Result result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Entity_Lucky_Result getResult() {
		return result;
	}

	public void setResult(Entity_Lucky_Result result) {
		this.result = result;
	}
}

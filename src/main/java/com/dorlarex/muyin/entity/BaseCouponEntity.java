package com.dorlarex.muyin.entity;

/**
 * Answer of user/person_coupon and user/goods_coupon: status -1 when the user has no coupon for
 * it, else the coupon.
 */
public class BaseCouponEntity {

	private int status;
	private CouponEntity result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CouponEntity getResult() {
		return result;
	}

	public void setResult(CouponEntity result) {
		this.result = result;
	}
}

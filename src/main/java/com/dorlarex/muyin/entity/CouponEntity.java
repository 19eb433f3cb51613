package com.dorlarex.muyin.entity;

/**
 * A coupon that can be used on an order: its id and the amount it takes off.
 */
public class CouponEntity {

	private int coupon_id;
	private float coupon_amount;

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public float getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(float coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
}

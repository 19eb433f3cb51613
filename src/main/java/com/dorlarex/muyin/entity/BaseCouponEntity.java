package com.dorlarex.muyin.entity;

/**
 * Answer of user/person_coupon and user/goods_coupon: status -1 when the user has no coupon for
 * it, else the coupon.
 */
public class BaseCouponEntity extends StatusResultHolder<CouponEntity> {
}

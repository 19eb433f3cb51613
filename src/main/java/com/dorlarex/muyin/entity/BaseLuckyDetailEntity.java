package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_coupon_list: status 0 and a page of the user's coupons.
 */
public class BaseLuckyDetailEntity extends StatusResultHolder<Entity_Lucky_Result> {
}

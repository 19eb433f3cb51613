package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_lottery: status 0 and the draw's outcome.
 */
public class BaseLuckyResult extends StatusResultHolder<Entity_LuckyResult> {
}

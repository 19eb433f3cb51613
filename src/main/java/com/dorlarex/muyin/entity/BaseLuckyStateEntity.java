package com.dorlarex.muyin.entity;

/**
 * Answer of coupon_user/user_lottery_status: status 0 and whether the lottery is open and already
 * used.
 */
public class BaseLuckyStateEntity extends StatusResultHolder<Entity_LuckeyState> {
}

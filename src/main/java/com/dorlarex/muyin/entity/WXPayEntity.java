package com.dorlarex.muyin.entity;

/**
 * Answer of order/third_payorder for WeChat: the prepaid order's parameters.
 */
public class WXPayEntity extends ResultHolder<WXentity> {
}

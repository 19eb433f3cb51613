package com.dorlarex.muyin.entity;

/**
 * Answer of order/user_order: a page of orders.
 */
public class BaseOrderEntity extends ResultHolder<Order_List_Entity> {
}

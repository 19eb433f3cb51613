package com.dorlarex.muyin.entity;

/**
 * Answer of order/user_order: a page of orders.
 */
public class BaseOrderEntity {

	private Order_List_Entity result;

	public Order_List_Entity getResult() {
		return result;
	}

	public void setResult(Order_List_Entity result) {
		this.result = result;
	}
}

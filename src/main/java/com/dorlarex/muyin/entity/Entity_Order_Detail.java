/*
 * Holds one order line as sent by the server, each field behind a plain getter and setter with no
 * checks; Serializable, so a detail can go into an Intent or Bundle extra.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * One item of an order (Entity_Order.item_array): name, amounts, order type and remarks.
 */
public class Entity_Order_Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String item_name;
	/**
	 * Separate from amount below; nothing here derives one from the other, so the two may differ.
	 */
	private float actual_amount;
	private float amount;
	private int order_type;
	private String remarks;

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public float getActual_amount() {
		return actual_amount;
	}

	public void setActual_amount(float actual_amount) {
		this.actual_amount = actual_amount;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}

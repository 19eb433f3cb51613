/*
 * Wraps a list of Entity_Order; the result field is package-private, not private.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class Order_List_Entity {
	List<Entity_Order> result;

	public List<Entity_Order> getResult() {
		return result;
	}

	public void setResult(List<Entity_Order> result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * A page of products: the result of the baby_product list actions.
 */
public class Entity_Result_List {

	private List<Entity_Product_List> result;

	public List<Entity_Product_List> getResult() {
		return result;
	}

	public void setResult(List<Entity_Product_List> result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of the baby_product list actions: status 0 and a page of products.
 */
public class BaseProductDetailListEntity {

	private int status;
	private Entity_Result_List result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Entity_Result_List getResult() {
		return result;
	}

	public void setResult(Entity_Result_List result) {
		this.result = result;
	}
}

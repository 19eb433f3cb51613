package com.dorlarex.muyin.entity;

/**
 * Answer of service_goods/get_supplier_list: the suppliers with their goods.
 */
public class BaseSupplierResultEntity {

	private BaseSupplierEntity result;

	public BaseSupplierEntity getResult() {
		return result;
	}

	public void setResult(BaseSupplierEntity result) {
		this.result = result;
	}
}

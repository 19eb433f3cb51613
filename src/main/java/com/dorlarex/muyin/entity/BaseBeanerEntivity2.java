package com.dorlarex.muyin.entity;

/**
 * Answer of collect/get_dict_list_onedottwo: the service page's banners and service pictures.
 */
public class BaseBeanerEntivity2 {

	private BeanerEntity2 result;

	public BeanerEntity2 getResult() {
		return result;
	}

	public void setResult(BeanerEntity2 result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of collect/get_dict_list: the home page's banners.
 */
public class BaseBeanerEntity {

	private List<BeanerEntity> result;

	public List<BeanerEntity> getResult() {
		return result;
	}

	public void setResult(List<BeanerEntity> result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of collect/add_collect on the product screen: status 0 added, 2 already collected.
 */
public class BaseCollectEntity {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of baby_product/follow_insert: status 0 = comment saved.
 */
public class BaseSendHeartEntity {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

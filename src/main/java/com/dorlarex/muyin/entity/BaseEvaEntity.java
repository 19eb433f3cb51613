package com.dorlarex.muyin.entity;

/**
 * Answer of baby_product/comment_insert and tips_insert: status 0 = saved.
 */
public class BaseEvaEntity {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

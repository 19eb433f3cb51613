package com.dorlarex.muyin.entity;

/**
 * A bare answer of which only the status is read (0 = done).
 */
public class BaseEntity {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

package com.dorlarex.muyin.entity;

/**
 * A server answer with a "status" code beside its "result" payload.
 */
public class StatusResultHolder<T> extends ResultHolder<T> {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

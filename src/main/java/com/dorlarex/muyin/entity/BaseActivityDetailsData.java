package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/activity_details: status 0 and the event.
 */
public class BaseActivityDetailsData {

	private int status;
	private EntitySameDetail result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public EntitySameDetail getResult() {
		return result;
	}

	public void setResult(EntitySameDetail result) {
		this.result = result;
	}
}

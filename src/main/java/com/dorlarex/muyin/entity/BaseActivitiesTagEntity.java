package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/ACTIVITY_LABEL_LIST: status 0 and the event labels.
 */
public class BaseActivitiesTagEntity {

	private int status;
	private ActivitiesTagEntity result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ActivitiesTagEntity getResult() {
		return result;
	}

	public void setResult(ActivitiesTagEntity result) {
		this.result = result;
	}
}

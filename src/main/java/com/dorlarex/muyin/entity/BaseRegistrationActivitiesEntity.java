package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/SIGN_UP_ACTIVITY: status 0 = signed up, and a message to show.
 */
public class BaseRegistrationActivitiesEntity {

	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of user/login_action: status 0 when the credentials are accepted, a message, and the
 * user.
 */
public class BaseLoginEntity extends StatusResultHolder<User> {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of user/login_action: status 0 when the credentials are accepted, a message, and the
 * user.
 */
public class BaseLoginEntity {

	private int status;
	private String message;
	private User result;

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

	public User getResult() {
		return result;
	}

	public void setResult(User result) {
		this.result = result;
	}
}

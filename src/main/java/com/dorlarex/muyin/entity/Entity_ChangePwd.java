package com.dorlarex.muyin.entity;

/**
 * Answer of user/chpwd: status 0 and whether the password was changed.
 */
public class Entity_ChangePwd {

	private int status;
	private boolean result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of user/send_code, reset_pwd and regist_action: status 0 and a reason code.
 */
public class Entity_MobileCode {

	private int status;
	private int result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

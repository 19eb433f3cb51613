package com.dorlarex.muyin.entity;

/**
 * Answer of user/GET_400_TEL: status 0 and the service phone number.
 */
public class PhoneEntity {

	private int status;
	private String result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

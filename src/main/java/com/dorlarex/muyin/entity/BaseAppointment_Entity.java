package com.dorlarex.muyin.entity;

/**
 * Answer of user/appoint_list: status 0 and a page of appointments.
 */
public class BaseAppointment_Entity {

	private int status;
	private AppResult_Entity result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public AppResult_Entity getResult() {
		return result;
	}

	public void setResult(AppResult_Entity result) {
		this.result = result;
	}
}

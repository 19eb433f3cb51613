package com.dorlarex.muyin.entity;

/**
 * Answer of user/appoint_model: status 0 and one appointment.
 */
public class BaseAppointmentDetail_Entity {

	private int status;
	private Entity_Appoint_List result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Entity_Appoint_List getResult() {
		return result;
	}

	public void setResult(Entity_Appoint_List result) {
		this.result = result;
	}
}

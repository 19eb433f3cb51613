package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/get_list: status 0 and a page of events.
 */
public class BaseSameCityEntity {

	private int status;
	private EntitySameCityAttribute result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public EntitySameCityAttribute getResult() {
		return result;
	}

	public void setResult(EntitySameCityAttribute result) {
		this.result = result;
	}
}

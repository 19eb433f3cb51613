package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_tag/get_second_label: status 0 and the second-level labels.
 */
public class BaseProductBrandEntity {

	private int status;
	private List<TwoCategory> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<TwoCategory> getResult() {
		return result;
	}

	public void setResult(List<TwoCategory> result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_tag/get_label: status 1 and the first-level labels.
 */
public class BaseProductTagEntity {

	private int status;
	private List<OneCategory> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<OneCategory> getResult() {
		return result;
	}

	public void setResult(List<OneCategory> result) {
		this.result = result;
	}
}

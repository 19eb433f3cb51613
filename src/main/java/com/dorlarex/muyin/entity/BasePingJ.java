package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of comment/comment_list: status 0 and the items a service is rated on.
 */
public class BasePingJ {

	private int status;
	private List<PJEntity> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<PJEntity> getResult() {
		return result;
	}

	public void setResult(List<PJEntity> result) {
		this.result = result;
	}
}

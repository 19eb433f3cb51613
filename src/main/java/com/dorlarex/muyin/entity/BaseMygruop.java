package com.dorlarex.muyin.entity;

/**
 * Answer of circle/grouptype and circle/groups_list: status 0, the groups and the group types.
 */
public class BaseMygruop {

	private int status;
	private GruopEntity result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public GruopEntity getResult() {
		return result;
	}

	public void setResult(GruopEntity result) {
		this.result = result;
	}
}

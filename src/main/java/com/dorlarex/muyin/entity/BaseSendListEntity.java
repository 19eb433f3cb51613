package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of circle/my_groups_list: status 0 and the groups the user has joined.
 */
public class BaseSendListEntity {

	private int status;
	private List<Entity_Send_List> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Entity_Send_List> getResult() {
		return result;
	}

	public void setResult(List<Entity_Send_List> result) {
		this.result = result;
	}
}

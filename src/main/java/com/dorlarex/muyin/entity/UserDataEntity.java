package com.dorlarex.muyin.entity;

/**
 * Answer of user/getUserData: status 0 and the user, under the key "list".
 */
public class UserDataEntity {

	private int status;
	private User list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public User getList() {
		return list;
	}

	public void setList(User list) {
		this.list = list;
	}
}

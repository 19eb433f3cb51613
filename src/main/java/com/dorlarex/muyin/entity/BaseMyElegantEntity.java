package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/mycard_list for personal photos and videos (table_item_type 1 and 7): status 0
 * and the items.
 */
public class BaseMyElegantEntity {

	private int status;
	private List<PersonElegantEntity> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<PersonElegantEntity> getResult() {
		return result;
	}

	public void setResult(List<PersonElegantEntity> result) {
		this.result = result;
	}
}

package com.dorlarex.muyin.entity;

/**
 * Answer of user/mycard_list for certificates (table_item_type 3): status 0, work cards and
 * qualification certificates.
 */
public class BaseMyCardEntity {

	private int status;
	private BaseCardEntity result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BaseCardEntity getResult() {
		return result;
	}

	public void setResult(BaseCardEntity result) {
		this.result = result;
	}
}

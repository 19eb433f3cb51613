package com.dorlarex.muyin.entity;

/**
 * Answer of comment/comment_page_list: status 0 and a page of reviews.
 */
public class BaseUserEvaEntity {

	private int status;
	private ResultEva result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ResultEva getResult() {
		return result;
	}

	public void setResult(ResultEva result) {
		this.result = result;
	}
}

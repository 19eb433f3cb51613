package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/user_list: status 0 and {result: [User]}.
 */
public class MotherService_YueEntity {

	private int status;
	private Result result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * The inner {result: [...]} object: the list of people.
	 */
	public static class Result {

		private List<User> result;

		public List<User> getResult() {
			return result;
		}

		public void setResult(List<User> result) {
			this.result = result;
		}
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/appoint (a doctor's outpatient bookings): status 0 and {result: [Oint]}.
 */
public class BaseOintEntity {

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
	 * The inner {result: [...]} object: the list of bookings.
	 */
	public static class Result {

		private List<Oint> result;

		public List<Oint> getResult() {
			return result;
		}

		public void setResult(List<Oint> result) {
			this.result = result;
		}
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_ask/question_list: status 1 and {result: [ProResult_Detial_Entity]}.
 */
public class BaseProAnswer_Entity {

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
	 * The inner {result: [...]} object: the list of questions.
	 */
	public static class Result {

		private List<ProResult_Detial_Entity> result;

		public List<ProResult_Detial_Entity> getResult() {
			return result;
		}

		public void setResult(List<ProResult_Detial_Entity> result) {
			this.result = result;
		}
	}
}

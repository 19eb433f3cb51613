package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_ask/answer_list: {result: {result: [AnswerContent]}}.
 */
public class AskQuestionEntity {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * The inner {result: [...]} object: the list of the question's messages.
	 */
	public static class Result {

		private List<AnswerContent> result;

		public List<AnswerContent> getResult() {
			return result;
		}

		public void setResult(List<AnswerContent> result) {
			this.result = result;
		}
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of collect/collect_list and collect/GET_ALL_COLLAGE: {result: [CollentiU]}.
 */
public class CenterColletEn {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * The inner {result: [...]} object: the list of favourites.
	 */
	public static class Result {

		private List<CollentiU> result;

		public List<CollentiU> getResult() {
			return result;
		}

		public void setResult(List<CollentiU> result) {
			this.result = result;
		}
	}
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_goods/page_list: status 0 and {result: [ServiceEntity]}.
 */
public class MotherOtherServiceEntity {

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
	 * The inner {result: [...]} object: the list of service goods.
	 */
	public static class Result {

		private List<ServiceEntity> result;

		public List<ServiceEntity> getResult() {
			return result;
		}

		public void setResult(List<ServiceEntity> result) {
			this.result = result;
		}
	}
}

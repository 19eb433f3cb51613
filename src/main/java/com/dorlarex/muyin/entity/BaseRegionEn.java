package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * Answer of service_goods/regin_list: the filter definitions (regions, sort orders, properties) of
 * a list screen.
 */
public class BaseRegionEn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private ResultEntityRe result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ResultEntityRe getResult() {
		return result;
	}

	public void setResult(ResultEntityRe result) {
		this.result = result;
	}
}

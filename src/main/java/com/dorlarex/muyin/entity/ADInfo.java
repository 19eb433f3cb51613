package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * One picture of an image carousel or of the big-photo viewer: its URL, the address it links to
 * and its caption.
 */
public class ADInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String addressurl;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddressurl() {
		return addressurl;
	}

	public void setAddressurl(String addressurl) {
		this.addressurl = addressurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

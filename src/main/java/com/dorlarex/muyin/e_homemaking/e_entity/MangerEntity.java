package com.dorlarex.muyin.e_homemaking.e_entity;

/**
 * A homemaking category of the homemaking menu: its name and its picture URL.
 */
public class MangerEntity {

	private String type_name;
	private String type_url;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_url() {
		return type_url;
	}

	public void setType_url(String type_url) {
		this.type_url = type_url;
	}
}

package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * A same-city event label (same_city/ACTIVITY_LABEL_LIST): id and name, spelt "lable" as the
 * server's keys are.
 */
public class ActivitiesTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int lable_id;
	private String lable_name;

	public int getLable_id() {
		return lable_id;
	}

	public void setLable_id(int lable_id) {
		this.lable_id = lable_id;
	}

	public String getLable_name() {
		return lable_name;
	}

	public void setLable_name(String lable_name) {
		this.lable_name = lable_name;
	}
}

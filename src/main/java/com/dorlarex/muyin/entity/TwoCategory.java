/*
 * Second-level label with its id, name and a list of ThreeCategory children, forming the middle
 * level of a label tree.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * 二级标签
 *
 */
public class TwoCategory {

	private int s_label_id;//标签id
	private String s_label_name;//标签名称
	/**
	 * Held by reference and null until set, so code iterating it must handle null.
	 */
	private List<ThreeCategory> s_label_three;
	public int getS_label_id() {
		return s_label_id;
	}
	public void setS_label_id(int s_label_id) {
		this.s_label_id = s_label_id;
	}
	public String getS_label_name() {
		return s_label_name;
	}
	public void setS_label_name(String s_label_name) {
		this.s_label_name = s_label_name;
	}
	public List<ThreeCategory> getS_label_three() {
		return s_label_three;
	}
	public void setS_label_three(List<ThreeCategory> s_label_three) {
		this.s_label_three = s_label_three;
	}
	
	
}

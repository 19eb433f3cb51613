/*
 * Leaf of the label tree: one third-level label with id, name and image address, held in the
 * s_label_three list of TwoCategory; unlike the beans around it, it is not Serializable.
 */
package com.dorlarex.muyin.entity;

/**
 * 三级标签
 *
 */
public class ThreeCategory {

	private int t_label_id;//标签id
	private String t_label_name;//标签名称
	private String t_label_img_url;//标签图片地址
	public int getT_label_id() {
		return t_label_id;
	}
	public void setT_label_id(int t_label_id) {
		this.t_label_id = t_label_id;
	}
	public String getT_label_name() {
		return t_label_name;
	}
	public void setT_label_name(String t_label_name) {
		this.t_label_name = t_label_name;
	}
	public String getT_label_img_url() {
		return t_label_img_url;
	}
	public void setT_label_img_url(String t_label_img_url) {
		this.t_label_img_url = t_label_img_url;
	}
	
	
}

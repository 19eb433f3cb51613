/*
 * Holds one event's values as plain fields, each with a getter and a setter; nothing here checks
 * or converts a value, and fields never set keep Java's defaults: 0 for numbers, null for strings.
 */
package com.dorlarex.muyin.entity;

/**
 * A same-city event: id, name, introduction, picture, distance, places taken and allowed, and end
 * time in seconds.
 */
public class EntitySameDetail {

	private int activity_id;
	private String name;
	private String introduce;
	private String image_url;
	/**
	 * Held as a String, not a number, so no arithmetic or unit conversion happens here.
	 */
	private String juli;
	/**
	 * Independent counts; nothing here keeps apply_num at or below allow_apply_num.
	 */
	private int apply_num;
	private int allow_apply_num;
	/**
	 * Being in seconds, the value must be multiplied by 1000 before it is compared with
	 * millisecond clocks such as System.currentTimeMillis(); for example, 90 becomes 90000.
	 */
	private long end_date;

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public int getApply_num() {
		return apply_num;
	}

	public void setApply_num(int apply_num) {
		this.apply_num = apply_num;
	}

	public int getAllow_apply_num() {
		return allow_apply_num;
	}

	public void setAllow_apply_num(int allow_apply_num) {
		this.allow_apply_num = allow_apply_num;
	}

	public long getEnd_date() {
		return end_date;
	}

	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}
}

package com.dorlarex.muyin.entity;

/**
 * An item a service is rated on (comment/comment_list): its name.
 */
public class PJEntity {

	private String comment_item_name;

	public String getComment_item_name() {
		return comment_item_name;
	}

	public void setComment_item_name(String comment_item_name) {
		this.comment_item_name = comment_item_name;
	}
}

package com.dorlarex.muyin.entity;

/**
 * A pushed message (message_push/msg_list): title, text, creation time in seconds, and its
 * category type.
 */
public class EntityMessage {

	private String title;
	private String content;
	private long create_date;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

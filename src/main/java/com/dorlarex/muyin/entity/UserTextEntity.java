package com.dorlarex.muyin.entity;

/**
 * A row a user wrote (a review, a note): the writer's nick name and avatar, and the text.
 */
public class UserTextEntity {

	private String nick_name;
	private String content;
	private String logo;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}

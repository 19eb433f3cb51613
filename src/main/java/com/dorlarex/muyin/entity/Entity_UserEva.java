package com.dorlarex.muyin.entity;

/**
 * A review of a person or service (comment/comment_page_list): reviewer's nick name and avatar,
 * text and average score.
 */
public class Entity_UserEva {

	private String nick_name;
	private String content;
	private String logo;
	private float comment_average_score;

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

	public float getComment_average_score() {
		return comment_average_score;
	}

	public void setComment_average_score(float comment_average_score) {
		this.comment_average_score = comment_average_score;
	}
}

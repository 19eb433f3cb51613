package com.dorlarex.muyin.entity;

/**
 * A product review row: reviewer's nick name and avatar, the text and the star level.
 */
public class Entity_Eva_Detal {

	private String nick_name;
	private String content;
	private String logo;
	private float level;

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

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}
}

package com.dorlarex.muyin.entity;

/**
 * A product note ("心得") row: author's nick name and avatar, text, picture, likes and comment
 * count.
 */
public class Entity_Heart_Detal extends UserTextEntity {

	private String tips_pic;
	private int support_num;
	private int comment_num;

	public String getTips_pic() {
		return tips_pic;
	}

	public void setTips_pic(String tips_pic) {
		this.tips_pic = tips_pic;
	}

	public int getSupport_num() {
		return support_num;
	}

	public void setSupport_num(int support_num) {
		this.support_num = support_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
}

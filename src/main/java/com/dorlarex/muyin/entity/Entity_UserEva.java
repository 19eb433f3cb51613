package com.dorlarex.muyin.entity;

/**
 * A review of a person or service (comment/comment_page_list): reviewer's nick name and avatar,
 * text and average score.
 */
public class Entity_UserEva extends UserTextEntity {

	private float comment_average_score;

	public float getComment_average_score() {
		return comment_average_score;
	}

	public void setComment_average_score(float comment_average_score) {
		this.comment_average_score = comment_average_score;
	}
}

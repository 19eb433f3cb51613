package com.dorlarex.muyin.entity;

/**
 * A product review row: reviewer's nick name and avatar, the text and the star level.
 */
public class Entity_Eva_Detal extends UserTextEntity {

	private float level;

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}
}

package com.dorlarex.muyin.entity;

/**
 * A name in an alphabetic index list, with the letter it is sorted under.
 */
public class SortBean {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

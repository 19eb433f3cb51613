package com.dorlarex.muyin.entity;

/**
 * A service category shown on the service menu: its category id and its name.
 */
public class MotherServiceSubject {

	private int id;
	private String name;

	public MotherServiceSubject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

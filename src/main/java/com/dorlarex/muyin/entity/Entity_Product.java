package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * A product brand offered for choice: brand id and brand name.
 */
public class Entity_Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bid;
	private String brand_name;

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
}

package com.dorlarex.muyin.entity;

import java.io.Serializable;

/**
 * A region to filter a list by (service_goods/regin_list): id and name; id 0 stands for "any".
 */
public class RegionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int region_id;
	private String region_name;

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}

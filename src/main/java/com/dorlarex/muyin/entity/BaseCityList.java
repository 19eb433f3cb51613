package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of region/get_Two_tier_cities: status 1 and the cities.
 */
public class BaseCityList {

	private int status;
	private List<CityEntity> result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<CityEntity> getResult() {
		return result;
	}

	public void setResult(List<CityEntity> result) {
		this.result = result;
	}
}

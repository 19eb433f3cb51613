/*
 * Serializable holder for sort options, filter properties and regions; each list is stored and
 * returned by reference and stays null until its setter runs.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;
import java.util.List;

public class ResultEntityRe implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityOrder> order_by_list;//排序

	private List<PropertyEntity> filter_list;// 列表
	private List<RegionEntity> region_list;// 地区

	public List<EntityOrder> getOrder_by_list() {
		return order_by_list;
	}

	public void setOrder_by_list(List<EntityOrder> order_by_list) {
		this.order_by_list = order_by_list;
	}

	/**
	 * Reads filter_list under the property name property_list, so getter-based and field-based
	 * mapping see different names for the same list.
	 */
	public List<PropertyEntity> getProperty_list() {
		return filter_list;
	}

	public void setProperty_list(List<PropertyEntity> filter_list) {
		this.filter_list = filter_list;
	}

	public List<RegionEntity> getRegion_list() {
		return region_list;
	}

	public void setRegion_list(List<RegionEntity> region_list) {
		this.region_list = region_list;
	}

}

package com.dorlarex.muyin.entity;

import java.util.List;

public class OthreServiceEntity {
	
	/**
	 * Holds a single GoodsEntity, not a list, while region_list and property_list are lists; all
	 * three are null until set.
	 */
	private GoodsEntity goods_list;
	
	public GoodsEntity getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(GoodsEntity goods_list) {
		this.goods_list = goods_list;
	}
	public List<RegionEntity> getRegion_list() {
		return region_list;
	}
	public void setRegion_list(List<RegionEntity> region_list) {
		this.region_list = region_list;
	}
	public List<PropertyEntity> getProperty_list() {
		return property_list;
	}
	public void setProperty_list(List<PropertyEntity> property_list) {
		this.property_list = property_list;
	}
	private List<RegionEntity> region_list;
	private List<PropertyEntity> property_list;
	

}

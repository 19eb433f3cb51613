/*
 * Holds one supplier as sent by the server, with the goods it offers nested as ServiceEntity rows;
 * getters and setters only, no logic.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * A supplier of service_goods/get_supplier_list: uid, name, logo, review count and its goods.
 */
public class SupplierEntity {

	private int uid;
	private String real_name;
	private String logo_url;
	/**
	 * A server count, not the size of goods_list or of any list held here.
	 */
	private int comment_total_count;
	/**
	 * Stored and returned by reference, not copied; null until set.
	 */
	private List<ServiceEntity> goods_list;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public int getComment_total_count() {
		return comment_total_count;
	}

	public void setComment_total_count(int comment_total_count) {
		this.comment_total_count = comment_total_count;
	}

	public List<ServiceEntity> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ServiceEntity> goods_list) {
		this.goods_list = goods_list;
	}
}

/*
 * Serializable bean for one service offering: provider and goods ids, names, address, prices,
 * coupon ids, scores and image ids. Values go in through setters and come back unchanged, with no
 * derived values or checks, so unset numbers read as 0 and unset text as null.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;

public class ServiceEntity implements Serializable {
	/**
	 * Pinned at 1 so adding a field does not change the stream version; fields missing from an
	 * older stream read back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Provider id is text while gid and goods_cid are ints, so the two kinds of id can't be
	 * compared directly.
	 */
	private String sid; // 服务方ID
	private String service_content; // 服务介绍
	private String address; // 服务地址
	/**
	 * price and discount_price are independent floats; nothing here derives one from the other or
	 * compares them.
	 */
	private float price; // 原价
	private int gid; // 商品ID
	private int goods_cid; // 服务类型目录ID
	/**
	 * An unset coupon id reads as 0, so 0 can't be told apart from no coupon here.
	 */
	private int s_coupon_id; // 大型优惠券ID
	private int t_coupon_id; // 超市券ID
	private String goods_name;// 这是服务名称
	private String supplier_name;// 供应商名称
	/**
	 * Distance is kept as a String, so numeric sorting or comparison needs parsing first.
	 */
	private String juli; //这是距离

	/**
	 * Separate from service_content; each has its own accessor pair and neither fills the other.
	 */
	private String introduce; // 服务介绍
	private float discount_price; // 折扣价格
	private String comment_item1_name; // 商品评价项1
	private float comment_item1_score;// 评分

	private float total_average_score;// 综合评分
	private int status;// 状态

	private int comment_total_count; // 评论总数
	/**
	 * One String carries the whole set of image ids; this class does not split it.
	 */
	private String goods_images_id; // 图片ID集

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public int getS_coupon_id() {
		return s_coupon_id;
	}

	public void setS_coupon_id(int s_coupon_id) {
		this.s_coupon_id = s_coupon_id;
	}

	public int getT_coupon_id() {
		return t_coupon_id;
	}

	public void setT_coupon_id(int t_coupon_id) {
		this.t_coupon_id = t_coupon_id;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	/**
	 * Static, so bean introspection does not treat it as a property of each instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGoods_cid() {
		return goods_cid;
	}

	public void setGoods_cid(int goods_cid) {
		this.goods_cid = goods_cid;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public float getDiscount_price() {
		return discount_price;
	}

	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}

	public String getComment_item1_name() {
		return comment_item1_name;
	}

	public void setComment_item1_name(String comment_item1_name) {
		this.comment_item1_name = comment_item1_name;
	}

	public float getComment_item1_score() {
		return comment_item1_score;
	}

	public void setComment_item1_score(float comment_item1_score) {
		this.comment_item1_score = comment_item1_score;
	}

	public float getTotal_average_score() {
		return total_average_score;
	}

	public void setTotal_average_score(float total_average_score) {
		this.total_average_score = total_average_score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getComment_total_count() {
		return comment_total_count;
	}

	public void setComment_total_count(int comment_total_count) {
		this.comment_total_count = comment_total_count;
	}

	public String getGoods_images_id() {
		return goods_images_id;
	}

	public void setGoods_images_id(String goods_images_id) {
		this.goods_images_id = goods_images_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

}

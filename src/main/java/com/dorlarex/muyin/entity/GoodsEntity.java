/*
 * Describes one goods item as a mutable bean: ids, name, introduction, an image string, a float
 * discount price, an average score kept as a String, and a comment count. The private fields are
 * declared after the accessors, but each getter and setter simply reads or writes its matching
 * field with no checks.
 */
package com.dorlarex.muyin.entity;

public class GoodsEntity {

	private int sid;
	/**
	 * total_average_score is a String even though discount_price is a float, so any numeric use of
	 * the score needs parsing by the caller.
	 */
	private String total_average_score;
	
	
	
	public int getS_coupon_id() {
		return s_coupon_id;
	}
	public void setS_coupon_id(int s_coupon_id) {
		this.s_coupon_id = s_coupon_id;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getTotal_average_score() {
		return total_average_score;
	}
	public void setTotal_average_score(String total_average_score) {
		this.total_average_score = total_average_score;
	}
	public String getGoods_images() {
		return goods_images;
	}
	public void setGoods_images(String goods_images) {
		this.goods_images = goods_images;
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
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public int getT_coupon_id() {
		return t_coupon_id;
	}
	public void setT_coupon_id(int t_coupon_id) {
		this.t_coupon_id = t_coupon_id;
	}
	
	public int getComment_total_count() {
		return comment_total_count;
	}
	public void setComment_total_count(int comment_total_count) {
		this.comment_total_count = comment_total_count;
	}
	private int comment_total_count;
	/**
	 * s_coupon_id and t_coupon_id are two separate int ids with no link between them here; both
	 * read 0 when unset.
	 */
	private int s_coupon_id;
	private String goods_images;
	private String introduce;
	private float discount_price;
	private int gid;
	private String goods_name;
	private int t_coupon_id;
	
	
	
}

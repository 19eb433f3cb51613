/*
 * Holds one product record as a mutable bean with identifiers, display text, a float price,
 * integer dates and flags, and rating and count statistics. Values arrive only through the
 * setters, with no validation or conversion, so int and float fields read 0 and strings read null
 * until set. It is Serializable, and its toString prints every field on one line.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;

public class Entity_Product_List implements Serializable {
	/**
	 * Set to 10L; altering it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 10L;
	
	/**
	 * pid and bid are two separate int identifiers, and nothing here ties bid to the brand string.
	 */
	private int pid;
	private int bid;
	private String pic;
	private String name;
	private String brand;
	private float price;
	private String specification;
	private String effect;
	private String fit_type;
	private String fit_crowd;
	private String type;
	private String content;
	/**
	 * listed_date and create_date are stored as int rather than long or a date type, so any time
	 * value a caller supplies must fit in 32 bits.
	 */
	private int listed_date;
	private int create_date;
	/**
	 * is_delete and is_using are int flags; the class gives no particular value any meaning.
	 */
	private int is_delete;
	private String attributes;
	private int is_using;
	/**
	 * star_average and review_num are float while tips_num and popularity_num are int, so the
	 * count-style fields here do not share one type.
	 */
	private float star_average;
	private float review_num;
	private int tips_num;
	private int popularity_num;
	
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public String getFit_type() {
		return fit_type;
	}
	public void setFit_type(String fit_type) {
		this.fit_type = fit_type;
	}
	public String getFit_crowd() {
		return fit_crowd;
	}
	public void setFit_crowd(String fit_crowd) {
		this.fit_crowd = fit_crowd;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getListed_date() {
		return listed_date;
	}
	public void setListed_date(int listed_date) {
		this.listed_date = listed_date;
	}
	public int getCreate_date() {
		return create_date;
	}
	public void setCreate_date(int create_date) {
		this.create_date = create_date;
	}
	public int getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	/**
	 * The accessor pairs for attributes and pic are interleaved, but each getter returns only its
	 * own field.
	 */
	public String getAttributes() {
		return attributes;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public int getIs_using() {
		return is_using;
	}
	public void setIs_using(int is_using) {
		this.is_using = is_using;
	}
	public float getStar_average() {
		return star_average;
	}
	public void setStar_average(float star_average) {
		this.star_average = star_average;
	}
	public float getReview_num() {
		return review_num;
	}
	public void setReview_num(float review_num) {
		this.review_num = review_num;
	}
	public int getTips_num() {
		return tips_num;
	}
	public void setTips_num(int tips_num) {
		this.tips_num = tips_num;
	}
	public int getPopularity_num() {
		return popularity_num;
	}
	public void setPopularity_num(int popularity_num) {
		this.popularity_num = popularity_num;
	}
	@Override
	public String toString() {
		// Includes all twenty-one instance fields in declaration order, with float values printed
		// by Java's default float-to-string conversion.
		return "Entity_Product_List [pid=" + pid + ", bid=" + bid + ", pic="
				+ pic + ", name=" + name + ", brand=" + brand + ", price="
				+ price + ", specification=" + specification + ", effect="
				+ effect + ", fit_type=" + fit_type + ", fit_crowd="
				+ fit_crowd + ", type=" + type + ", content=" + content
				+ ", listed_date=" + listed_date + ", create_date="
				+ create_date + ", is_delete=" + is_delete + ", attributes="
				+ attributes + ", is_using=" + is_using + ", star_average="
				+ star_average + ", review_num=" + review_num + ", tips_num="
				+ tips_num + ", popularity_num=" + popularity_num + "]";
	}
	
	  
}

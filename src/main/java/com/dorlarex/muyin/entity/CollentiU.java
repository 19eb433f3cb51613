/*
 * Carries one collected goods or activity record as nineteen private fields with paired accessors
 * and no logic beyond storage. Scores mix types: product_star_average is a float, while
 * total_average_score and comment_total_count are strings that need parsing before any arithmetic.
 * discount_price has two setters, one taking int and one taking float, and both write the same
 * float field. Unlike Entity_Appoint_List, this class is not Serializable.
 */
package com.dorlarex.muyin.entity;

/**
 * 查询收藏商品、活动
 *
 */
public class CollentiU {
    private String sid;
    private int goods_cid;
    private String product_pic;
    private String product_name;
    /**
     * A float, so an average such as 4.5 keeps its fraction; an unset value reads as 0.0f.
     */
    private float product_star_average;
    private String uid;
    /**
     * A String here, while ColletEntity declares business_id as an int, so moving a value between
     * the two needs a conversion.
     */
    private String business_id;
    private String total_average_score;//评论 人气 值
    private int status;
    private int collect_id;
    private String link_url;
    private String goods_name;
    private int type;
    private String comment_total_count;
    private String business_name;
    /**
     * Held as a float whichever setDiscount_price overload is called.
     */
    private float discount_price;//售价
    private String goods_images_id;
    /**
     * A String here, unlike the long create_date in Entity_Appoint_List.
     */
    private String create_date;
    private String goods_introduce;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getGoods_cid() {
        return goods_cid;
    }

    public void setGoods_cid(int goods_cid) {
        this.goods_cid = goods_cid;
    }


    public String getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(String product_pic) {
        this.product_pic = product_pic;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public float getProduct_star_average() {
        return product_star_average;
    }

    public void setProduct_star_average(float product_star_average) {
        this.product_star_average = product_star_average;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the raw string; null means it was never set, and numeric use must parse it first.
     */
    public String getTotal_average_score() {
        return total_average_score;
    }

    public void setTotal_average_score(String total_average_score) {
        this.total_average_score = total_average_score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(int collect_id) {
        this.collect_id = collect_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment_total_count() {
        return comment_total_count;
    }

    public void setComment_total_count(String comment_total_count) {
        this.comment_total_count = comment_total_count;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getGoods_images_id() {
        return goods_images_id;
    }

    public void setGoods_images_id(String goods_images_id) {
        this.goods_images_id = goods_images_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getGoods_introduce() {
        return goods_introduce;
    }

    public void setGoods_introduce(String goods_introduce) {
        this.goods_introduce = goods_introduce;
    }

    /**
     * The int argument widens to float, so setDiscount_price(25) stores 25.0f; ints beyond
     * 16777216 in magnitude can round, e.g. 16777217 is stored as 16777216.0f.
     */
    public void setDiscount_price(int discount_price) {
        this.discount_price = discount_price;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    /**
     * Stores the float as given. A call with an int argument binds to the int overload above and a
     * call with 9.9f binds here; both end in the same field.
     */
    public void setDiscount_price(float discount_price) {
        this.discount_price = discount_price;
    }

}

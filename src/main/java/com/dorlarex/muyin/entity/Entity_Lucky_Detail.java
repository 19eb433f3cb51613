/*
 * Holds one coupon record; Entity_Lucky_Result carries a list of these. Its 21 fields are plain
 * storage with accessors, and the only logic is toString, which prints every field into one
 * string. Start and end times are each kept as a long and as a string, set separately, while
 * create_date has only the long form and used_date only the string form. Two status fields
 * coexist: coupon_status for the coupon's validity and status for redemption, as their comments
 * give them.
 */
package com.dorlarex.muyin.entity;

public class Entity_Lucky_Detail {

    /**
     * Reads 0 when never set.
     */
    private int record_id;
    private String coupon_batch_no;
    private String coupon_name;
    /**
     * Long form of the start time; start_date_str holds the text form, and nothing keeps the two
     * equal.
     */
    private long start_date;
    private String start_date_str;
    private String end_date_str;
    /**
     * Long form of the end time; end_date_str above is its text form, and each is set on its own.
     */
    private long end_date;
    private String coupon_no;
    private String business_id;//业务id（订单id）
    private int uid;//HqID
    private int sid;//商家 Hqid

    // 劵的生效状态 1:生效 2:冻结 3:作废
    private int coupon_status;
    private int template_id;// 使用限制模板ID
    private long create_date;// 创建时间

    private int coupon_type;        //劵类型1：抵扣劵，2：满减劵
    private int coupon_id;            //体验劵id
    /**
     * Separate from coupon_status, so one object can carry both, e.g. coupon_status 1 with status
     * -1.
     */
    private int status;                          //体验劵兑换状态  -1 未兑换
    private String business_type;
    /**
     * Stored as an int, while CollentiU keeps its price as a float.
     */
    private int coupon_amount;// 面额（抵扣金额）
    private String apply_details_id;//申请详情ID
    /**
     * Kept only as a String, with no long form beside it.
     */
    private String used_date;//使用日期

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getStart_date_str() {
        return start_date_str;
    }

    public void setStart_date_str(String start_date_str) {
        this.start_date_str = start_date_str;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCoupon_batch_no() {
        return coupon_batch_no;
    }

    public void setCoupon_batch_no(String coupon_batch_no) {
        this.coupon_batch_no = coupon_batch_no;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getApply_details_id() {
        return apply_details_id;
    }

    public void setApply_details_id(String apply_details_id) {
        this.apply_details_id = apply_details_id;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    public String getUsed_date() {
        return used_date;
    }

    public void setUsed_date(String used_date) {
        this.used_date = used_date;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public String getEnd_date_str() {
        return end_date_str;
    }

    public void setEnd_date_str(String end_date_str) {
        this.end_date_str = end_date_str;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    /**
     * Builds the text by string concatenation, so null strings print as null and unset numbers as
     * 0; a fresh object shows uid=0 and coupon_name=null. Every one of the 21 fields appears,
     * though not in declaration order, and a new field shows up here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "Entity_Lucky_Detail [uid=" + uid + ", sid=" + sid + ", start_date_str=" + start_date_str + ", status=" + status + ", coupon_batch_no=" + coupon_batch_no + ", coupon_id=" + coupon_id
                + ", template_id=" + template_id + ", coupon_type=" + coupon_type + ", coupon_name=" + coupon_name + ", apply_details_id=" + apply_details_id + ", coupon_no=" + coupon_no + ", used_date="
                + used_date + ", record_id=" + record_id + ", end_date_str=" + end_date_str + ", end_date=" + end_date + ", create_date=" + create_date + ", business_id=" + business_id + ", coupon_status="
                + coupon_status + ", coupon_amount=" + coupon_amount + ", business_type=" + business_type + ", start_date=" + start_date + "]";
    }

}

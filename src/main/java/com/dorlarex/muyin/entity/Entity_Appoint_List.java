/*
 * Holds one appointment record, the element type that AppResult_Entity lists. All 27 data fields
 * are independent: each setter stores its argument and each getter returns it, with no validation
 * or derivation. Two times exist twice, as a long (create_date, appoint_date) and as a
 * preformatted string (create_date_str, appoint_date_str), and the class never syncs them, so a
 * caller changing one must change its twin. It implements Serializable with a fixed
 * serialVersionUID so instances can go through Java serialization.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;

public class Entity_Appoint_List implements Serializable {
    /**
     * Kept fixed so data written earlier still deserializes after compatible field changes;
     * changing it makes reading old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int uid;
    /**
     * Text twin of create_date; it is set separately, so nothing guarantees it matches the long
     * value.
     */
    private String create_date_str;
    private int appoint_id;
    private int supplier_id;
    private String photo_url;
    private String contact_tel;
    /**
     * An int counter that reads 0 when never set.
     */
    private int view_tel_amount;
    private String order_item_no;
    /**
     * Defaults to 0; this class defines no meaning for its values.
     */
    private int status;
    private String baby_name;
    /**
     * A String, unlike the int ids above, so comparisons need equals rather than ==.
     */
    private String region_id;
    private String baby_birthday;
    private String remarks;
    private String region_name;
    private String baby_sex;
    /**
     * A long with no string twin, unlike create_date and appoint_date; it reads 0 when unset.
     */
    private long expect_date;
    /**
     * Only a String; there is no numeric form to keep in step with it.
     */
    private String reply_date;
    /**
     * Long form of the creation time, paired with create_date_str; it reads 0 when unset.
     */
    private long create_date;
    private String contact_sex;
    private String item_name;
    private int item_id;
    private String reply_content;
    private String contact_name;
    /**
     * Long form of the appointment time, paired with appoint_date_str; the two are set separately
     * and can drift apart.
     */
    private long appoint_date;
    /**
     * A String id kept apart from photo_url; setting one does not fill the other.
     */
    private String photo_id;
    /**
     * An int that defaults to 0; no constants here give its values meaning.
     */
    private int item_type;
    private String appoint_date_str;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCreate_date_str() {
        return create_date_str;
    }

    public void setCreate_date_str(String create_date_str) {
        this.create_date_str = create_date_str;
    }

    public int getAppoint_id() {
        return appoint_id;
    }

    public void setAppoint_id(int appoint_id) {
        this.appoint_id = appoint_id;
    }

    public int getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(int supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    public String getOrder_item_no() {
        return order_item_no;
    }

    public void setOrder_item_no(String order_item_no) {
        this.order_item_no = order_item_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getBaby_birthday() {
        return baby_birthday;
    }

    public void setBaby_birthday(String baby_birthday) {
        this.baby_birthday = baby_birthday;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getBaby_sex() {
        return baby_sex;
    }

    public void setBaby_sex(String baby_sex) {
        this.baby_sex = baby_sex;
    }

    public long getExpect_date() {
        return expect_date;
    }

    public void setExpect_date(long expect_date) {
        this.expect_date = expect_date;
    }

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public String getContact_sex() {
        return contact_sex;
    }

    public void setContact_sex(String contact_sex) {
        this.contact_sex = contact_sex;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public long getAppoint_date() {
        return appoint_date;
    }

    public void setAppoint_date(long appoint_date) {
        this.appoint_date = appoint_date;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public int getView_tel_amount() {
        return view_tel_amount;
    }

    public void setView_tel_amount(int view_tel_amount) {
        this.view_tel_amount = view_tel_amount;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getAppoint_date_str() {
        return appoint_date_str;
    }

    public void setAppoint_date_str(String appoint_date_str) {
        this.appoint_date_str = appoint_date_str;
    }
}

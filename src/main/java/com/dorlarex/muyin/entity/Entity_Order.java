/*
 * Carries one order's data as a mutable bean: order identifiers, contact fields, float money
 * amounts, a numeric creation time alongside a string form, and a list of Entity_Order_Detail
 * items. Callers fill it through setters and read it through getters. Nothing is validated or
 * derived, so primitives stay 0 and references stay null until set. It is Serializable, and
 * toString gives a one-line dump for logging.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;
import java.util.List;

public class Entity_Order implements Serializable{
	
	/**
	 * Fixed at 999L; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 999L;
	private int uid;
	private String create_date_str;
	private String contact_tel;
	/**
	 * status is the numeric code and status_name is a separate string; neither setter touches the
	 * other, so a caller changing one must also set the other to keep them consistent.
	 */
	private int status;
	private String uname;
	/**
	 * is_delete is an int while is_coupon and is_invoice are Strings, so each flag check must
	 * compare against its own type.
	 */
	private int is_delete;
	private String is_coupon;
	private String order_id; 
	private String serial_no;
	private float actual_amount;
	private float use_account_money;
	/**
	 * create_date holds a long and create_date_str holds a string; they are set independently and
	 * nothing here keeps them in agreement.
	 */
	private long create_date;
	private String pay_type;
	private String order_no;
	private String delete_date; 
	private String contact_name;
	private String is_invoice;
	private int order_type;
	/**
	 * Stored by reference, not copied; serializing an order succeeds only if this list and each of
	 * its elements are serializable.
	 */
	private List<Entity_Order_Detail> item_array;
	private String status_name; 
	private String order_type_name;
	private String user_logo_url;
	private String item_name;

	
	
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getOrder_type_name() {
		return order_type_name;
	}
	public void setOrder_type_name(String order_type_name) {
		this.order_type_name = order_type_name;
	}
	public String getUser_logo_url() {
		return user_logo_url;
	}
	public void setUser_logo_url(String user_logo_url) {
		this.user_logo_url = user_logo_url;
	}
	/**
	 * Static accessor for the serialization id; it returns the constant and reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public List<Entity_Order_Detail> getItem_array() {
		return item_array;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show through getItem_array.
	 */
	public void setItem_array(List<Entity_Order_Detail> item_array) {
		this.item_array = item_array;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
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
	public String getContact_tel() {
		return contact_tel;
	}
	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public int getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}
	public String getIs_coupon() {
		return is_coupon;
	}
	public void setIs_coupon(String is_coupon) {
		this.is_coupon = is_coupon;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
	public float getActual_amount() {
		return actual_amount;
	}
	public void setActual_amount(float actual_amount) {
		this.actual_amount = actual_amount;
	}
	public float getUse_account_money() {
		return use_account_money;
	}
	public void setUse_account_money(float use_account_money) {
		this.use_account_money = use_account_money;
	}
	public long getCreate_date() {
		return create_date;
	}
	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getDelete_date() {
		return delete_date;
	}
	public void setDelete_date(String delete_date) {
		this.delete_date = delete_date;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getIs_invoice() {
		return is_invoice;
	}
	public void setIs_invoice(String is_invoice) {
		this.is_invoice = is_invoice;
	}
	public int getOrder_type() {
		return order_type;
	}
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	@Override
	public String toString() {
		// Prints fields from uid through item_array, rendering the list through each element's own
		// toString; status_name, order_type_name, user_logo_url and item_name are not included.
		return "Entity_Order [uid=" + uid + ", create_date_str="
				+ create_date_str + ", contact_tel=" + contact_tel
				+ ", status=" + status + ", uname=" + uname + ", is_delete="
				+ is_delete + ", is_coupon=" + is_coupon + ", order_id="
				+ order_id + ", serial_no=" + serial_no + ", actual_amount="
				+ actual_amount + ", use_account_money=" + use_account_money
				+ ", create_date=" + create_date + ", pay_type=" + pay_type
				+ ", order_no=" + order_no + ", delete_date=" + delete_date
				+ ", contact_name=" + contact_name + ", is_invoice="
				+ is_invoice + ", order_type=" + order_type
				+ ", item_array=" + item_array + "]";
	}
	
	
}

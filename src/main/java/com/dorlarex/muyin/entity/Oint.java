/*
 * Holds one booking as sent by the server; setters store values unchecked and getters return them,
 * with no field derived from another.
 */
package com.dorlarex.muyin.entity;

/**
 * An outpatient booking (user/appoint): id, contact name, item type, date in seconds and as text,
 * and status 1..4.
 */
public class Oint {

	private int appoint_id;
	private String contact_name;
	private String item_type;
	/**
	 * Seconds held in a long; appoint_date_str is separate text from the server, not computed from
	 * this value, so the two can disagree.
	 */
	private long appoint_date;
	private String appoint_date_str;
	/**
	 * Stored as given: nothing limits it to 1..4.
	 */
	private int status;

	public int getAppoint_id() {
		return appoint_id;
	}

	public void setAppoint_id(int appoint_id) {
		this.appoint_id = appoint_id;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public long getAppoint_date() {
		return appoint_date;
	}

	public void setAppoint_date(long appoint_date) {
		this.appoint_date = appoint_date;
	}

	public String getAppoint_date_str() {
		return appoint_date_str;
	}

	public void setAppoint_date_str(String appoint_date_str) {
		this.appoint_date_str = appoint_date_str;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

/*
 * Carries one question-and-answer record: int ids uid, to_uid, qid and answer_aid, title and
 * content strings, answer content and dates, doctor-prefixed name, logo, hospital and job-title
 * strings, and int flags. Every field is written only by its setter, with no parsing, so date and
 * date-difference values are whatever strings the caller supplies. toString prints only the first
 * fifteen declared fields.
 */
package com.dorlarex.muyin.entity;

public class ProResult_Detial_Entity {
	private int uid;
	private String logo;
	private int to_uid;
	private String doctor_logo;
	private String answer_content;
	private String doctor_hospital;
	private int qid;
	/**
	 * type is an int and type_name is a separate String; setting one leaves the other unchanged,
	 * so callers must keep them matched.
	 */
	private int type;
	private String content;
	private String doctor_job_title;
	private String title;
	private String real_name;
	private String type_name;
	/**
	 * answer_date and answer_date_diff are independent strings, as are create_date and
	 * create_date_diff; nothing here computes a difference from a date.
	 */
	private String answer_date;
	private String doctor_real_name;
	private String content_show;
	private String answer_date_diff;
	private String create_date_diff;
	/**
	 * is_free and is_close are int flags with no range check; when unset they read 0.
	 */
	private int is_free;
	private int is_close;
	/**
	 * create_date is a String in this class, unlike the long create_date in Entity_Order.
	 */
	private String create_date;
	private int answer_aid;
	
	
	
	
	public int getAnswer_aid() {
		return answer_aid;
	}
	public void setAnswer_aid(int answer_aid) {
		this.answer_aid = answer_aid;
	}
	public int getIs_free() {
		return is_free;
	}
	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}
	public int getIs_close() {
		return is_close;
	}
	public void setIs_close(int is_close) {
		this.is_close = is_close;
	}
	public String getCreate_date_diff() {
		return create_date_diff;
	}
	public void setCreate_date_diff(String create_date_diff) {
		this.create_date_diff = create_date_diff;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getContent_show() {
		return content_show;
	}
	public void setContent_show(String content_show) {
		this.content_show = content_show;
	}
	public String getAnswer_date_diff() {
		return answer_date_diff;
	}
	public void setAnswer_date_diff(String answer_date_diff) {
		this.answer_date_diff = answer_date_diff;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}
	public String getDoctor_logo() {
		return doctor_logo;
	}
	public void setDoctor_logo(String doctor_logo) {
		this.doctor_logo = doctor_logo;
	}
	public String getAnswer_content() {
		return answer_content;
	}
	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}
	public String getDoctor_hospital() {
		return doctor_hospital;
	}
	public void setDoctor_hospital(String doctor_hospital) {
		this.doctor_hospital = doctor_hospital;
	}
	public int getQid() {
		return qid;
	}
	public void setQid(int qid) {
		this.qid = qid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDoctor_job_title() {
		return doctor_job_title;
	}
	public void setDoctor_job_title(String doctor_job_title) {
		this.doctor_job_title = doctor_job_title;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getAnswer_date() {
		return answer_date;
	}
	public void setAnswer_date(String answer_date) {
		this.answer_date = answer_date;
	}
	public String getDoctor_real_name() {
		return doctor_real_name;
	}
	public void setDoctor_real_name(String doctor_real_name) {
		this.doctor_real_name = doctor_real_name;
	}
	
	
	@Override
	public String toString() {
		// Fields declared after doctor_real_name, from content_show through answer_aid, do not
		// appear in this output, so logs of two records can look identical while those fields
		// differ.
		return "ProResult_Detial_Entity [uid=" + uid + ", logo=" + logo
				+ ", to_uid=" + to_uid + ", doctor_logo=" + doctor_logo
				+ ", answer_content=" + answer_content + ", doctor_hospital="
				+ doctor_hospital + ", qid=" + qid + ", type=" + type
				+ ", content=" + content + ", doctor_job_title="
				+ doctor_job_title + ", title=" + title + ", real_name="
				+ real_name + ", type_name=" + type_name + ", answer_date="
				+ answer_date + ", doctor_real_name=" + doctor_real_name + "]";
	}

}

package com.dorlarex.muyin.entity;

import android.graphics.Bitmap;

/**
 * One message of a question's conversation (service_ask/answer_list): type 1 text, 2 voice, 3
 * image; user_type 1 asker, 2 doctor.
 */
public class AnswerContent {

	private int type;
	private int user_type;
	private String uid;
	private String content;
	private int record_length;
	private String answer_date_str;
	private String logo;
	/** Kept on the device only (a picture just sent): never read from or written to JSON. */
	private transient Bitmap bitmap;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRecord_length() {
		return record_length;
	}

	public void setRecord_length(int record_length) {
		this.record_length = record_length;
	}

	public String getAnswer_date_str() {
		return answer_date_str;
	}

	public void setAnswer_date_str(String answer_date_str) {
		this.answer_date_str = answer_date_str;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

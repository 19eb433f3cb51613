/*
 * Holds one uploaded item's record: a type string, fid, a video or picture id, an upload name, an
 * image URL, an int approval status and a reason text. It is Serializable with id 1L, and its
 * fields are declared on both sides of the accessors.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;

public class PersonElegantEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String table_item_type;
	private String fid;
	private String video_pic_id;
	
	public String getTable_item_type() {
		return table_item_type;
	}
	public void setTable_item_type(String table_item_type) {
		this.table_item_type = table_item_type;
	}
	public String getVideo_pic_id() {
		return video_pic_id;
	}
	public void setVideo_pic_id(String video_pic_id) {
		this.video_pic_id = video_pic_id;
	}
	public String getUpload_name() {
		return upload_name;
	}
	public void setUpload_name(String upload_name) {
		this.upload_name = upload_name;
	}
	public String getFile_img_url() {
		return file_img_url;
	}
	public void setFile_img_url(String file_img_url) {
		this.file_img_url = file_img_url;
	}
	/**
	 * approve_status is the only int instance field; it reads 0 until set, while the String fields
	 * read null.
	 */
	public int getApprove_status() {
		return approve_status;
	}
	public void setApprove_status(int approve_status) {
		this.approve_status = approve_status;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	private String upload_name;
	private String file_img_url;
	private int approve_status;
	private String reason;

}

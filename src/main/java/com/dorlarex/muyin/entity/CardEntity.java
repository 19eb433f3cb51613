/*
 * Describes one uploaded card file by name, image URL, approval status, reason and fid;
 * BaseCardEntity keeps lists of these in its two groups.
 */
package com.dorlarex.muyin.entity;

public class CardEntity {
	private String upload_name;
	private String file_img_url;
	/**
	 * Defaults to 0 when never set; this class defines no constants that give its codes meaning.
	 */
	private int approve_status;
	private String reason;
	private String fid;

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

}

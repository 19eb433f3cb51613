package com.dorlarex.muyin.entity;

/**
 * The Body of an image upload answer: the stored file's id and the URL it is served at.
 */
public class Entity_UpImageContext {

	private String FileId;
	private String URL;

	public String getFileId() {
		return FileId;
	}

	public void setFileId(String FileId) {
		this.FileId = FileId;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}

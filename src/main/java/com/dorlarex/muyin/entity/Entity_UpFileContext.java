package com.dorlarex.muyin.entity;

/**
 * The Body of a voice or video upload answer: the stored file's id.
 */
public class Entity_UpFileContext {

	private String FileId;

	public String getFileId() {
		return FileId;
	}

	public void setFileId(String FileId) {
		this.FileId = FileId;
	}
}

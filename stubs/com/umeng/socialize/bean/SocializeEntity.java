/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity (4.x share API),
 * which is served by no package registry in that form.
 */
package com.umeng.socialize.bean;

/**
 * What one share service (one descriptor) holds: its descriptor and the text it shares.
 */
public class SocializeEntity {
	private final String mDescriptor;
	private String mShareContent;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	public String getDescriptor() {
		return mDescriptor;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}
}

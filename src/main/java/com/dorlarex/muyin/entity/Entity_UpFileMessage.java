/*
 * Holds a response's channel number, integer status code, status message and time as a plain bean.
 * The fields start with capital letters, and each setter assigns its capitalized field directly.
 */
package com.dorlarex.muyin.entity;

public class Entity_UpFileMessage {
	private String ChannelNo;
	private int RspStatusCode;
	private String RspStatusMsg;
	/**
	 * The time is kept as a String, so no parsing or format check happens here.
	 */
	private String RspTime;
	public String getChannelNo() {
		return ChannelNo;
	}
	public void setChannelNo(String channelNo) {
		ChannelNo = channelNo;
	}
	public int getRspStatusCode() {
		return RspStatusCode;
	}
	public void setRspStatusCode(int rspStatusCode) {
		RspStatusCode = rspStatusCode;
	}
	public String getRspStatusMsg() {
		return RspStatusMsg;
	}
	public void setRspStatusMsg(String rspStatusMsg) {
		RspStatusMsg = rspStatusMsg;
	}
	public String getRspTime() {
		return RspTime;
	}
	public void setRspTime(String rspTime) {
		RspTime = rspTime;
	}
	
	
}

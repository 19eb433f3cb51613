/*
 * Mirrors Entity_UpFileMessage field for field: channel number, int status code, message and time,
 * with capitalized field names and setters that assign values without checks.
 */
package com.dorlarex.muyin.entity;

public class Entity_UpImageMessage {
	private String ChannelNo;
	/**
	 * RspStatusCode is a primitive int, so an unset code reads 0 rather than null.
	 */
	private int RspStatusCode;
	private String RspStatusMsg;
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

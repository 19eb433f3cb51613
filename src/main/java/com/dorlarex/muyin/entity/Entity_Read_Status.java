/*
 * Pairs an int type with an int unread count; both default to 0 and change only through the
 * setters.
 */
package com.dorlarex.muyin.entity;

public class Entity_Read_Status {
	
	private int type;
	private int unread_num;
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(int unread_num) {
		this.unread_num = unread_num;
	}

}

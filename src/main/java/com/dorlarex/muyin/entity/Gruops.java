/*
 * Describes one group as a plain bean with an id, name, two logo strings, summary text, member
 * count, type id and a join flag. Setters store values unchanged, and the int fields read 0 until
 * set.
 */
package com.dorlarex.muyin.entity;

public class Gruops {

	private String group_logo;
	/**
	 * isjoin is reached through two accessor pairs, getIsjoin/setIsjoin and getISjoin/setISjoin,
	 * and all of them read or write this one field.
	 */
	private int isjoin;
	private String group_name;
	private int group_id;
	private String logo;
	private String group_resume;
	/**
	 * member_count and group_type_id are Strings while group_id is an int, so comparing them with
	 * numeric ids needs conversion.
	 */
	private String member_count;
	private String group_type_id;
	private String comments;
	
	
	
	
	public int getIsjoin() {
		return isjoin;
	}
	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}
	public String getGroup_logo() {
		return group_logo;
	}
	public void setGroup_logo(String group_logo) {
		this.group_logo = group_logo;
	}
	public int getISjoin() {
		return isjoin;
	}
	public void setISjoin(int iSjoin) {
		isjoin = iSjoin;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getGroup_resume() {
		return group_resume;
	}
	public void setGroup_resume(String group_resume) {
		this.group_resume = group_resume;
	}
	public String getMember_count() {
		return member_count;
	}
	public void setMember_count(String member_count) {
		this.member_count = member_count;
	}
	public String getGroup_type_id() {
		return group_type_id;
	}
	public void setGroup_type_id(String group_type_id) {
		this.group_type_id = group_type_id;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	
}

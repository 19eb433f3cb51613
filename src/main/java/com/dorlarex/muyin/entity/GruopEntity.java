/*
 * Bundles two lists, Gruops entries and HosEntity entries; the setters keep the given list
 * references, so both lists are null until set and reflect later changes made by the caller.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class GruopEntity {

	private List<Gruops> group;
	

	private List<HosEntity> user_group_type;
	
	



	public List<HosEntity> getUser_group_type() {
		return user_group_type;
	}
	public void setUser_group_type(List<HosEntity> user_group_type) {
		this.user_group_type = user_group_type;
	}
	public List<Gruops> getGroup() {
		return group;
	}
	public void setGroup(List<Gruops> group) {
		this.group = group;
	}
}

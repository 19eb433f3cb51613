/*
 * Holds one description entry: an int id, a name and a list of ArrayEntity filters; it is
 * Serializable with id 1L.
 */
package com.dorlarex.muyin.entity;

import java.io.Serializable;
import java.util.List;

public class PropertyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int desc_id;
	public int getDesc_id() {
		return desc_id;
	}


	public void setDesc_id(int desc_id) {
		this.desc_id = desc_id;
	}


	public String getDesc_name() {
		return desc_name;
	}


	public void setDesc_name(String desc_name) {
		this.desc_name = desc_name;
	}

	private String desc_name;
	private List<ArrayEntity> array_filter;
	/**
	 * The list accessors are named getArray/setArray even though the field is array_filter, so
	 * bean introspection sees a property called array.
	 */
	public List<ArrayEntity> getArray() {
		return array_filter;
	}
	public void setArray(List<ArrayEntity> array_filter) {
		this.array_filter = array_filter;
	}
	
	
}

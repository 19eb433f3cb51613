package com.dorlarex.muyin.entity;

import java.io.Serializable;
import java.util.List;

public class EntityOrder implements Serializable{
	 /**
	  * Changing this value makes EntityOrder objects serialized earlier unreadable.
	  */
	 private static final long serialVersionUID = 1L;

	 private int desc_id;

	 private String desc_name;

	/**
	 * The elements are ArrayEntity, which is Serializable, so the list can be written with the
	 * order as long as the List implementation is serializable too.
	 */
	private List<ArrayEntity> array_order_by;

	/**
	 * @return the array_order_by
	 */
	public List<ArrayEntity> getArray_order_by() {
		return array_order_by;
	}

	/**
	 * @param array_order_by the array_order_by to set
	 */
	public void setArray_order_by(List<ArrayEntity> array_order_by) {
		this.array_order_by = array_order_by;
	}

	/**
	 * @return the desc_id
	 */
	public int getDesc_id() {
		return desc_id;
	}

	/**
	 * @param desc_id the desc_id to set
	 */
	public void setDesc_id(int desc_id) {
		this.desc_id = desc_id;
	}

	/**
	 * @return the desc_name
	 */
	public String getDesc_name() {
		return desc_name;
	}

	/**
	 * @param desc_name the desc_name to set
	 */
	public void setDesc_name(String desc_name) {
		this.desc_name = desc_name;
	}




}

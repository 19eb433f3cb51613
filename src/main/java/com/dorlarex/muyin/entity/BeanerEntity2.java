/*
 * Holds two independent lists of the same BeanerEntity type; nothing here links ServerArray to
 * AdvArray, and each starts null until its setter runs.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class BeanerEntity2 {
	private List<BeanerEntity> ServerArray;
	private List<BeanerEntity> AdvArray;

	public List<BeanerEntity> getServerArray() {
		return ServerArray;
	}

	public void setServerArray(List<BeanerEntity> serverArray) {
		ServerArray = serverArray;
	}

	public List<BeanerEntity> getAdvArray() {
		return AdvArray;
	}

	public void setAdvArray(List<BeanerEntity> advArray) {
		AdvArray = advArray;
	}
	
	
}

/*
 * Groups two separate CardEntity lists, each with its own getter and setter; either one stays null
 * until its setter runs.
 */
package com.dorlarex.muyin.entity;

import java.util.List;

public class BaseCardEntity {
	private List<CardEntity> ZYZGarray;	//资源证书
	private List<CardEntity> GZarray;	   //工作证

	public List<CardEntity> getZYZGarray() {
		return ZYZGarray;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so this plain
	 * assignment reaches the field.
	 */
	public void setZYZGarray(List<CardEntity> zYZGarray) {
		ZYZGarray = zYZGarray;
	}

	public List<CardEntity> getGZarray() {
		return GZarray;
	}

	public void setGZarray(List<CardEntity> gZarray) {
		GZarray = gZarray;
	}
	
	
}

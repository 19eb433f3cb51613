/*
 * Holds one label with its own id, a second id in plable_id, a name and a level, all set through
 * plain setters.
 */
package com.dorlarex.muyin.entity;

public class OneCategory {

	private int label_id;
	private int plable_id;
	private String label_name;
	private int label_level;
	
	public int getLabel_id() {
		return label_id;
	}
	public void setLabel_id(int laber_id) {
		this.label_id = laber_id;
	}

	public int getPlable_id() {
		return plable_id;
	}
	public void setPlable_id(int plable_id) {
		this.plable_id = plable_id;
	}
	public String getLabel_name() {
		return label_name;
	}
	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}
	public int getLabel_level() {
		return label_level;
	}
	public void setLabel_level(int label_level) {
		this.label_level = label_level;
	}
	

	@Override
	public String toString() {
		// The printed text starts with the literal prefix Entity_TAG rather than this class's
		// name, and it lists all four fields.
		return "Entity_TAG [label_id=" + label_id + ", plable_id=" + plable_id
				+ ", label_name=" + label_name + ", label_level="
				+ label_level + "]";
	}
	
	
}

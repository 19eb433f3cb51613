package com.dorlarex.muyin.entity;

/**
 * A banner: picture URL, link address and title (collect/get_dict_list*; also kept in the local
 * banner cache).
 */
public class BeanerEntity {

	private String pic_path;
	private String link_address;
	private String title;

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getLink_address() {
		return link_address;
	}

	public void setLink_address(String link_address) {
		this.link_address = link_address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

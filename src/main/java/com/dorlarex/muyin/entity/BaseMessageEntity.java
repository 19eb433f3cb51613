package com.dorlarex.muyin.entity;

/**
 * Answer of message_push/msg_list: a page of messages.
 */
public class BaseMessageEntity {

	private EntityMessageList result;

	public EntityMessageList getResult() {
		return result;
	}

	public void setResult(EntityMessageList result) {
		this.result = result;
	}
}

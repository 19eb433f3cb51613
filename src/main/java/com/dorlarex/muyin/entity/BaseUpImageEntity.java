/*
 * Pairs an Entity_UpImageMessage head with an Entity_UpImageContext body, in the same shape as
 * BaseUpFileEntity; both start null until set.
 */
package com.dorlarex.muyin.entity;

/**
 * 图片上传bean
 *
 *
 */
public class BaseUpImageEntity {
	private Entity_UpImageContext Body;
	private Entity_UpImageMessage Head;

	public Entity_UpImageContext getBody() {
		return Body;
	}

	public void setBody(Entity_UpImageContext body) {
		Body = body;
	}

	public Entity_UpImageMessage getHead() {
		return Head;
	}

	public void setHead(Entity_UpImageMessage head) {
		Head = head;
	}

	
}

/*
 * Pairs an Entity_UpFileMessage head with an Entity_UpFileContext body; each is set and read on
 * its own and starts null.
 */
package com.dorlarex.muyin.entity;

public class BaseUpFileEntity {
	private Entity_UpFileContext Body;
	private Entity_UpFileMessage Head;

	public Entity_UpFileContext getBody() {
		return Body;
	}

	public void setBody(Entity_UpFileContext body) {
		Body = body;
	}

	public Entity_UpFileMessage getHead() {
		return Head;
	}

	public void setHead(Entity_UpFileMessage head) {
		Head = head;
	}


}

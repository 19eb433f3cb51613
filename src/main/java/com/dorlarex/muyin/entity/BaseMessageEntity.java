package com.dorlarex.muyin.entity;

/**
 * Answer of message_push/msg_list: a page of messages.
 */
public class BaseMessageEntity extends ResultHolder<EntityMessageList> {
}

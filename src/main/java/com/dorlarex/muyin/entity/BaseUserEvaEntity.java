package com.dorlarex.muyin.entity;

/**
 * Answer of comment/comment_page_list: status 0 and a page of reviews.
 */
public class BaseUserEvaEntity extends StatusResultHolder<ResultEva> {
}

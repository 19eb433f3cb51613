package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of comment/comment_list: status 0 and the items a service is rated on.
 */
public class BasePingJ extends StatusResultHolder<List<PJEntity>> {
}

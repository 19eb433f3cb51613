package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of circle/my_groups_list: status 0 and the groups the user has joined.
 */
public class BaseSendListEntity extends StatusResultHolder<List<Entity_Send_List>> {
}

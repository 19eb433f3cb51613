package com.dorlarex.muyin.entity;

/**
 * Answer of circle/grouptype and circle/groups_list: status 0, the groups and the group types.
 */
public class BaseMygruop extends StatusResultHolder<GruopEntity> {
}

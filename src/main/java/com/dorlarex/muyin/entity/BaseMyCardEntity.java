package com.dorlarex.muyin.entity;

/**
 * Answer of user/mycard_list for certificates (table_item_type 3): status 0, work cards and
 * qualification certificates.
 */
public class BaseMyCardEntity extends StatusResultHolder<BaseCardEntity> {
}

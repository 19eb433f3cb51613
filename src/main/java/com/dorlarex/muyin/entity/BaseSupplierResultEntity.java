package com.dorlarex.muyin.entity;

/**
 * Answer of service_goods/get_supplier_list: the suppliers with their goods.
 */
public class BaseSupplierResultEntity extends ResultHolder<BaseSupplierEntity> {
}

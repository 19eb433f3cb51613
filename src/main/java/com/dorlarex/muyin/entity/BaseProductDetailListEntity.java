package com.dorlarex.muyin.entity;

/**
 * Answer of the baby_product list actions: status 0 and a page of products.
 */
public class BaseProductDetailListEntity extends StatusResultHolder<Entity_Result_List> {
}

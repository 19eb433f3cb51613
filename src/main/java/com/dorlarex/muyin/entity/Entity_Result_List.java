package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * A page of products: the result of the baby_product list actions.
 */
public class Entity_Result_List extends ResultHolder<List<Entity_Product_List>> {
}

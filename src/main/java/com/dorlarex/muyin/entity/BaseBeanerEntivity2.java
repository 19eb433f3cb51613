package com.dorlarex.muyin.entity;

/**
 * Answer of collect/get_dict_list_onedottwo: the service page's banners and service pictures.
 */
public class BaseBeanerEntivity2 extends ResultHolder<BeanerEntity2> {
}

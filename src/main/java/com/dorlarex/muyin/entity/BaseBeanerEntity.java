package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of collect/get_dict_list: the home page's banners.
 */
public class BaseBeanerEntity extends ResultHolder<List<BeanerEntity>> {
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of collect/collect_list and collect/GET_ALL_COLLAGE: {result: [CollentiU]}.
 */
public class CenterColletEn extends ResultHolder<ResultHolder<List<CollentiU>>> {
}

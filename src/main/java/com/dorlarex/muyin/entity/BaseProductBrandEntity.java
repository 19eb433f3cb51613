package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_tag/get_second_label: status 0 and the second-level labels.
 */
public class BaseProductBrandEntity extends StatusResultHolder<List<TwoCategory>> {
}

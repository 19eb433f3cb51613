package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_tag/get_label: status 1 and the first-level labels.
 */
public class BaseProductTagEntity extends StatusResultHolder<List<OneCategory>> {
}

package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/get_list: status 0 and a page of events.
 */
public class BaseSameCityEntity extends StatusResultHolder<EntitySameCityAttribute> {
}

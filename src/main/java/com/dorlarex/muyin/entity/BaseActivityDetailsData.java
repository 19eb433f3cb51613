package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/activity_details: status 0 and the event.
 */
public class BaseActivityDetailsData extends StatusResultHolder<EntitySameDetail> {
}

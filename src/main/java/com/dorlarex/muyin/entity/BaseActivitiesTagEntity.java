package com.dorlarex.muyin.entity;

/**
 * Answer of same_city/ACTIVITY_LABEL_LIST: status 0 and the event labels.
 */
public class BaseActivitiesTagEntity extends StatusResultHolder<ActivitiesTagEntity> {
}

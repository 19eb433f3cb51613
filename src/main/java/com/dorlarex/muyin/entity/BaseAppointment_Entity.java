package com.dorlarex.muyin.entity;

/**
 * Answer of user/appoint_list: status 0 and a page of appointments.
 */
public class BaseAppointment_Entity extends StatusResultHolder<AppResult_Entity> {
}

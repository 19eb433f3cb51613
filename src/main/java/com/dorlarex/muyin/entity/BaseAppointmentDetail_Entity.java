package com.dorlarex.muyin.entity;

/**
 * Answer of user/appoint_model: status 0 and one appointment.
 */
public class BaseAppointmentDetail_Entity extends StatusResultHolder<Entity_Appoint_List> {
}

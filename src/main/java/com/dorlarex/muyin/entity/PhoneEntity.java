package com.dorlarex.muyin.entity;

/**
 * Answer of user/GET_400_TEL: status 0 and the service phone number.
 */
public class PhoneEntity extends StatusResultHolder<String> {
}

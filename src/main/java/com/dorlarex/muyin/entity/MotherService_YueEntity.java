package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/user_list: status 0 and {result: [User]}.
 */
public class MotherService_YueEntity extends StatusResultHolder<ResultHolder<List<User>>> {
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/mycard_list for personal photos and videos (table_item_type 1 and 7): status 0
 * and the items.
 */
public class BaseMyElegantEntity extends StatusResultHolder<List<PersonElegantEntity>> {
}

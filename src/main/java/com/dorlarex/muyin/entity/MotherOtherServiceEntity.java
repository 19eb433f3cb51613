package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_goods/page_list: status 0 and {result: [ServiceEntity]}.
 */
public class MotherOtherServiceEntity extends StatusResultHolder<ResultHolder<List<ServiceEntity>>> {
}

package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_ask/question_list: status 1 and {result: [ProResult_Detial_Entity]}.
 */
public class BaseProAnswer_Entity extends StatusResultHolder<ResultHolder<List<ProResult_Detial_Entity>>> {
}

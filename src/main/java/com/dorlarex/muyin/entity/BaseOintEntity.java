package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of user/appoint (a doctor's outpatient bookings): status 0 and {result: [Oint]}.
 */
public class BaseOintEntity extends StatusResultHolder<ResultHolder<List<Oint>>> {
}

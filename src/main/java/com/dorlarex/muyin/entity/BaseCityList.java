package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of region/get_Two_tier_cities: status 1 and the cities.
 */
public class BaseCityList extends StatusResultHolder<List<CityEntity>> {
}

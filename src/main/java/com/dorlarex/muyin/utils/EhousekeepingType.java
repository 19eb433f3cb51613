package com.dorlarex.muyin.utils;

/**
 * The home-service (家政) categories. value() is the category's type_id: the homemaking lists
 * send it as user_type; Activity_SellerDetails treats a staff type above 10 as one of these, and
 * Activity_ColletList a collected person whose goods_cid is above 1000 (so they run from 1001).
 */
public enum EhousekeepingType {
	/** 家政服务 */
	FAMILY_SERVICE(1002),
	/** 星级育婴师 */
	STAR_NANNY(1001),
	/** 管家 */
	BUTLER(1003),
	/** 菲佣 */
	PHILIPPINE_MAID(1005),
	/** 外籍女佣 */
	FOREIGN_DOMESTIC(1006),
	/** 家庭理疗师 */
	FAMILY_THERAPIST(1007),
	/** 护理（病患陪护） */
	PATIENT_CARE(1004),
	/** 养老护理 */
	AGED_CARE(1010),
	/** 家庭厨房 */
	FAMILY_KITCHEN(1008),
	/** 钟点工（日常保洁） */
	DAILY_CLEANING(1009),
	/** 生活餐厅（住家） */
	LIFE_RESTAURANT_HOME(1011),
	/** 生活餐厅（不住家） */
	LIFE_RESTAURANT_NOHOME(1012);

	private final int value;

	private EhousekeepingType(int value) {
		this.value = value;
	}

	/**
	 * The category's type_id.
	 */
	public int value() {
		return value;
	}
}

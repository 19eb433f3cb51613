package com.dorlarex.muyin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server addresses. A JSON call goes to HOME_URL + module + "/" + action; uploads to
 * HOME_URL + module + "/" + action + "?" plus the caller's query; web pages live under
 * WEB_HOME_URL. The server is the system property "muyin.server" (default this machine).
 */
public class NetAddress {

	/** The server, always ending with '/'. */
	public static final String HOME_URL = withSlash(System.getProperty("muyin.server", "http://127.0.0.1:8080/"));
	/** Root of the web pages shown in WebViews. */
	public static final String WEB_HOME_URL = HOME_URL + "web/";

	// Web pages
	/** Seller (institution) page; the uid is appended. */
	public static final String JG_DATILS = WEB_HOME_URL + "user/seller_details/";
	/** Product page; the product id is appended. */
	public static final String goods_detials_webUrl = WEB_HOME_URL + "baby_product/goods_details/";
	/** Points-mall sign-in page, which redirects to the page it is given. */
	public static final String WEB_SECRETKEY_URL = WEB_HOME_URL + "score/login";
	/** Points-mall home page. */
	public static final String IntegralMall_API = WEB_HOME_URL + "score/mall";

	// Modules of the JSON API
	public static final String LOGIN_URL = "user";
	public static final String ORDER_URL = "order";
	public static final String COLLEAT_URL = "collect";
	public static final String COMMENT_URL = "comment";
	public static final String COUPON_USER = "coupon_user";
	public static final String SERVICE_GOODS = "service_goods";
	public static final String SERVICE_TAG = "service_tag";
	public static final String SERVICE_ASK = "service_ask";
	public static final String SAME_CITY = "same_city";
	public static final String CIRCLE_URL = "circle";
	public static final String BABY_PRODUCT = "baby_product";
	public static final String MESSAGE_PUSH = "message_push";
	public static final String REGION_URL = "region";
	public static final String VERSION_UPDATA = "version";

	// Uploads (getPublicImageUrl)
	public static final String SERVICE_FILE = "file";
	public static final String UpLoadImage = "upload_image";
	public static final String VOICE_FILE_URL = "file";
	public static final String ACTION_NAME_VOICE = "upload_file";

	// LOGIN_URL actions
	public static final String login_action = "login_action";
	public static final String regist_action = "regist_action";
	public static final String send_code = "send_code";
	public static final String reset_pwd = "reset_pwd";
	public static final String chpwd = "chpwd";
	public static final String getUserData = "getUserData";
	public static final String user_update = "user_update";
	public static final String finishdata = "finishdata";
	public static final String user_list = "user_list";
	public static final String mycard_list = "mycard_list";
	public static final String upload_images_save = "upload_images_save";
	public static final String delete_images = "delete_images";
	public static final String appoint_list = "appoint_list";
	public static final String appoint_model = "appoint_model";
	public static final String appoint = "appoint";
	public static final String replay_appoint = "replay_appoint";
	public static final String add_appoint = "add_appoint";
	public static final String add_appoint_new = "add_appoint_new";
	public static final String get_mether_price = "get_mether_price";
	public static final String person_coupon = "person_coupon";
	public static final String goods_coupon = "goods_coupon";
	public static final String GET_400_TEL = "GET_400_TEL";

	// ORDER_URL actions
	public static final String submitorder = "submitorder";
	public static final String third_payorder = "third_payorder";
	public static final String account_pay = "account_pay";
	public static final String cancel_order = "cancel_order";
	public static final String user_order = "user_order";

	// COLLEAT_URL actions
	public static final String add_collect = "add_collect";
	public static final String is_collect = "is_collect";
	public static final String cancel_collect_bid = "cancel_collect_bid";
	public static final String cancel_collect = "cancel_collect";
	public static final String collect_list = "collect_list";
	public static final String GET_ALL_COLLAGE = "GET_ALL_COLLAGE";
	public static final String add_freeback = "add_freeback";
	public static final String get_dict_list = "get_dict_list";
	public static final String get_dict_list_onedottwo = "get_dict_list_onedottwo";

	// COMMENT_URL actions
	public static final String comment_page_list = "comment_page_list";
	public static final String comment_list = "comment_list";
	public static final String add_comment = "add_comment";

	// COUPON_USER actions
	public static final String user_coupon_list = "user_coupon_list";
	public static final String user_lottery = "user_lottery";
	public static final String user_lottery_status = "user_lottery_status";

	// SERVICE_GOODS actions
	public static final String regin_list = "regin_list";
	public static final String page_list = "page_list";
	public static final String get_supplier_list = "get_supplier_list";

	// SERVICE_TAG actions
	public static final String get_label = "get_label";
	public static final String get_second_label = "get_second_label";

	// SERVICE_ASK actions
	public static final String question_list = "question_list";
	public static final String question_add = "question_add";
	public static final String answer_add = "answer_add";
	public static final String answer_list = "answer_list";

	// SAME_CITY actions
	public static final String get_list = "get_list";
	public static final String ACTIVITY_LABEL_LIST = "ACTIVITY_LABEL_LIST";
	public static final String activity_details = "activity_details";
	public static final String SIGN_UP_ACTIVITY = "SIGN_UP_ACTIVITY";

	// CIRCLE_URL actions
	public static final String grouptype = "grouptype";
	public static final String groups_list = "groups_list";
	public static final String my_groups_list = "my_groups_list";
	public static final String subject_insert = "subject_insert";
	public static final String Join_groups = "Join_groups";
	public static final String exit_group = "exit_group";

	// BABY_PRODUCT actions
	public static final String get_info_page_list = "get_info_page_list";
	public static final String get_info_page_by_bid = "get_info_page_by_bid";
	public static final String info_page_list_by_label_id = "info_page_list_by_label_id";
	public static final String get_info_page_list_Label = "get_info_page_list_Label";
	public static final String comment_insert = "comment_insert";
	public static final String tips_insert = "tips_insert";
	public static final String follow_insert = "follow_insert";
	public static final String update_support_num = "update_support_num";

	// MESSAGE_PUSH actions
	public static final String msg_list = "msg_list";
	public static final String set_msg_read = "set_msg_read";

	// REGION_URL actions
	public static final String get_Two_tier_cities = "get_Two_tier_cities";

	// VERSION_UPDATA actions
	public static final String updata_version = "updata_version";

	/** URL of a JSON call: HOME_URL + module + "/" + action. */
	public static String getPublicUrl(String module, String action) {
		return HOME_URL + module + "/" + action;
	}

	/** URL of an upload, ending with "?"; the caller appends "&FileName=..." and the rest. */
	public static String getPublicImageUrl(String module, String action) {
		return HOME_URL + module + "/" + action + "?";
	}

	/** A sign-in page for the user that then redirects to the page given. */
	public static String getPublicWebUrl(String page, String redirect, String uid) {
		try {
			return page + "?uid=" + uid + "&redirect=" + URLEncoder.encode(redirect, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}

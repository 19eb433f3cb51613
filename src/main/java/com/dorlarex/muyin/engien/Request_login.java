/*
 * Logs a user in with name, password, IP and device token, and reports the result through
 * ReturnMessage with a user object and a message. getUserData posts the body, and getSuccessData
 * parses the reply. On status 0 it passes the server's user and message, then caches profile
 * fields via userInfoCache and stores the raw JSON under "userjson". Failures pass the user field,
 * which stays null, along with the server message or a fixed login-failed text.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.entity.BaseLoginEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_LoginData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;

public class Request_login implements SendRequest.GetData {

	private Context context;
	private SendRequest mSendRequest;
	private Return_LoginData returnMate;
	private User user;

	public Request_login(Context context, Return_LoginData returnMate) {
		if (mSendRequest == null) {
			mSendRequest = new SendRequest(context, this);
		}
		this.context = context;
		this.returnMate = returnMate;
	}

	/** 登录返回用户的信息 **/
	public void getUserData(String mobile, String pwd, String mobileIp,
			String deviceToken) {
		try {
			JSONObject Body = new JSONObject();
			Body.put("user_name", mobile);
			Body.put("password", pwd);
			Body.put("ip", mobileIp);
			Body.put("device_tokens", deviceToken);
			mSendRequest.sendPost(
					NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
							NetAddress.login_action), Body, context);
		} catch (Exception e1) {
			returnMate.ReturnMessage(user, 0, "联网登录失败！");
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if(TextUtils.isEmpty(data)){
			returnMate.ReturnMessage(user, 0, "联网登录失败！");
			return;
		}
		BaseLoginEntity base = HttpUtils.getPerson(data, BaseLoginEntity.class);
		// A null parse result is reported with the same fixed text as a network failure.
		if (base != null) {
			int status = base.getStatus();
			String message = base.getMessage();
			if (status == 0) {
				User userEntitiy = base.getResult();
				// The callback runs before the cache and "userjson" are written, so code inside it
				// cannot yet read the new login from preferences.
				returnMate.ReturnMessage(userEntitiy, 0, message);
				userInfoCache(userEntitiy);
				PreferenceUtils.savePreference("userjson", data);
			} else {
				returnMate.ReturnMessage(user, 0, message);
			}
		}else{
			returnMate.ReturnMessage(user, 0, "联网登录失败！");
		}
	}

	@Override
	public void getFailureData(String reason) {
		Log.i("inff", reason);
		returnMate.ReturnMessage(user, 0, "联网登录失败！");
	}

	/**
	 * 用户缓存信息
	 */
	public void userInfoCache(User userEntitiy) {
		try {
			String user_nickname = userEntitiy.getUser_name();
			String user_id = userEntitiy.getUid();
			int ustatus = userEntitiy.getStatus();
			String balance = userEntitiy.getBalance();
			String realName = userEntitiy.getReal_name();
			String userSex = userEntitiy.getGender();// 性别
			int ishuanxinuser = userEntitiy.getIs_huanxin_user();
			PreferenceUtils.saveInt("huanxinuser", ishuanxinuser);
			if (ustatus == 1) {
				PreferenceUtils.savePreference("user_nickname", user_nickname);
				PreferenceUtils.saveInt("suerType", userEntitiy.getUser_type());
				PreferenceUtils.savePreference("user_id", user_id);
				PreferenceUtils.savePreference("user_phone_number",
						userEntitiy.getMobile());
				PreferenceUtils.savePreference("balance", balance);
				PreferenceUtils.savePreference("realName", realName);
				// A null gender is skipped, so any previously stored value remains.
				if (userSex != null) {
					PreferenceUtils.savePreference("userSex", userSex);
				}

			}
		} catch (Exception e) {
		}
	}

}

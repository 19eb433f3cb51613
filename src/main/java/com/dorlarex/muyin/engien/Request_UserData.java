/*
 * Fetches a user's profile by uid and returns it through LoginDataReturn, whose third argument
 * gives the outcome. The codes are 1 for success, 2 for a nonzero server status, 3 for an
 * unparsable response, 4 for a network failure and 0 when the request cannot be built. On success
 * the raw JSON is also saved under "userjson".
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.util.Log;

import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.myinterface.Return_UserData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;

/** 通过uid获取用户资料 **/
public class Request_UserData implements SendRequest.GetData {

	private Return_UserData mReturn;
	private Context mcontext;
	private SendRequest mSend;
	/**
	 * The last successfully parsed user. Callbacks other than success pass it unchanged, and it is
	 * null before the first success.
	 */
	private User user;

	public Request_UserData(Context mcontext, Return_UserData mReturn) {
		super();
		this.mcontext = mcontext;
		this.mReturn = mReturn;
		if (mSend == null) {
			mSend = new SendRequest(mcontext, this);
		}
	}

	public void getUserData(String uid, boolean is_Show) {
		try {
			String user_url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.getUserData);
			JSONObject Body = new JSONObject();
			Body.put("uid", uid);
			mSend.sendPostRequest(user_url, Body, mcontext, is_Show);
		} catch (Exception e1) {
			mReturn.LoginDataReturn(user, 0, 0);
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		try {
			UserDataEntity BaseUser = HttpUtils.getPerson(data,
					UserDataEntity.class);
			int status = BaseUser.getStatus();
			if (status == 0) {
				// Saved before the callback, so a caller that reads "userjson" inside the callback
				// sees the new data.
				PreferenceUtils.savePreference("userjson", data);
				user = BaseUser.getList();
				mReturn.LoginDataReturn(user, 0, 1);
			} else {
				mReturn.LoginDataReturn(user, 0, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mReturn.LoginDataReturn(user, 0, 3);
		}
	}

	@Override
	public void getFailureData(String reason) {
		mReturn.LoginDataReturn(user, 0, 4);
	}
}

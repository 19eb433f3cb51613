/*
 * Requests a user's card list from the mycard_list endpoint and passes it to a Return_MienData
 * callback. getMineListData posts table_key, table_item_type and utype, and forwards is_Showing to
 * SendRequest. The response arrives in getSuccessData or getFailureData, and both report with 0 as
 * the second argument.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.entity.BaseMyElegantEntity;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.myinterface.Return_MienData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Request_Mien_Data implements SendRequest.GetData {

	private Return_MienData mReturn_MienData;
	private Context mContext;
	private SendRequest mSendRequest;
	/**
	 * Starts as an empty list and is replaced, not appended to, by each successful response.
	 * Failures report whatever list was last stored.
	 */
	private List<PersonElegantEntity> PersonList;

	public Request_Mien_Data(Context context, Return_MienData mReturn_MienData) {
		super();
		mContext = context;
		this.mReturn_MienData = mReturn_MienData;
		PersonList = new ArrayList<PersonElegantEntity>();
		mSendRequest = new SendRequest(context, this);
	}

	public void getMineListData(int utype, int table_item_type,
			boolean is_Showing, int table_key) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.mycard_list);
			JSONObject Body = new JSONObject();
			Body.put("table_key", table_key);
			Body.put("table_item_type", table_item_type);
			Body.put("utype", utype);
			Log.i("inff", Body.toString());
			mSendRequest.sendPostRequest(url, Body, mContext, is_Showing);
		} catch (Exception e1) {
			mReturn_MienData.returnmienData(PersonList, 0);
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		// An empty body reports the current list without parsing.
		if (TextUtils.isEmpty(data)) {
			mReturn_MienData.returnmienData(PersonList, 0);
			return;
		}
		BaseMyElegantEntity PersonDateBase = HttpUtils.getPerson(data,
				BaseMyElegantEntity.class);
		// The server's list becomes the stored list, so a later failure resends this result.
		PersonList = PersonDateBase.getResult();
		mReturn_MienData.returnmienData(PersonList,0);
	}

	@Override
	public void getFailureData(String reason) {
		Log.i("inff", reason);
		mReturn_MienData.returnmienData(PersonList, 0);

	}

}

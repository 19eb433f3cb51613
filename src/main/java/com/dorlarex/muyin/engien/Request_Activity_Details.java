/*
 * Fetches one activity's details by id and hands them to a Return_Activity_DetailsData callback.
 * getActivityData posts {"activity_id": id} through a SendRequest that has this object as its
 * listener, and SendRequest answers through getSuccessData or getFailureData. Every path passes 0
 * as the second argument, so callers can tell success from failure only by the detail object.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.entity.BaseActivityDetailsData;
import com.dorlarex.muyin.entity.EntitySameDetail;
import com.dorlarex.muyin.myinterface.Return_Activity_DetailsData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import org.json.JSONObject;

public class Request_Activity_Details implements SendRequest.GetData {

	private Context mContext;
	private SendRequest mSendResquest;
	/**
	 * Holds the last parsed result. It stays null until a response with status 0 arrives and is
	 * passed on unchanged on every other path.
	 */
	private EntitySameDetail mEntitySameDetail;
	private Return_Activity_DetailsData mReturn;

	public Request_Activity_Details(Context context, Return_Activity_DetailsData mReturn) {
		super();
		mContext = context;
		this.mReturn = mReturn;
		mSendResquest = new SendRequest(context, this);
	}

	public void getActivityData(int activity_id) {
		try {
			String sameCityUrl = NetAddress.getPublicUrl(NetAddress.SAME_CITY, NetAddress.activity_details);
			JSONObject Body = new JSONObject();
			Body.put("activity_id", activity_id);
			// Passes false as the last flag, where the other request classes take that flag from
			// their caller.
			mSendResquest.sendPostRequest(sameCityUrl, Body, mContext, false);
		} catch (Exception e1) {
			mReturn.ReturnActivityData(mEntitySameDetail, 0);
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if (TextUtils.isEmpty(data)) {
			mReturn.ReturnActivityData(mEntitySameDetail, 0);
			return;
		}
		BaseActivityDetailsData EntitySame = HttpUtils.getPerson(data, BaseActivityDetailsData.class);
		int status = EntitySame.getStatus();
		// Only status 0 replaces the stored detail; any other status resends whatever was stored
		// before, which is null on a first call.
		if (status == 0) {
			mEntitySameDetail = EntitySame.getResult();
			mReturn.ReturnActivityData(mEntitySameDetail, 0);
		} else {
			mReturn.ReturnActivityData(mEntitySameDetail, 0);
		}

	}

	@Override
	public void getFailureData(String reason) {
		Log.i("inff", reason);
		mReturn.ReturnActivityData(mEntitySameDetail, 0);

	}

}

/*
 * Loads one page of user listings and returns it through a Return_MateListData callback.
 * getDataList clears the shared list and builds a JSON body with paging, filter ids, a nested
 * "where" object and the device location from MyAppliction, then posts it. getSuccessData appends
 * the parsed users and reports. Every outcome calls mateReturnListData with the list, 0 and the
 * requested page number, so the caller gets an empty list when anything fails.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_MateListData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Request_MateListData implements SendRequest.GetData {

	private Context context;
	private SendRequest mSendRequest;
	private Return_MateListData returnMate;
	/**
	 * Owned by this object and handed directly to the callback. It is cleared at each new request,
	 * so a caller that keeps the reference sees it emptied on the next page load.
	 */
	private List<User> list;
	/**
	 * Stored so the asynchronous callbacks can echo back the page they answer.
	 */
	private int pageNum;

	public Request_MateListData(Context context, Return_MateListData returnMate) {
		if (mSendRequest == null) {
			mSendRequest = new SendRequest(context, this);
		}
		this.returnMate = returnMate;
		this.context = context;
		list = new ArrayList<User>();
	}

	public void getDataList(int cid, int cityId, int usertype, int page,
			int sx_where_id, int sx_order_by_id, int is_nursery_teacher) {
		pageNum = page;
		// Clearing before the send means the callback receives only this page's users, not an
		// accumulation of earlier pages.
		list.clear();
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.user_list);
			JSONObject Body = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("pid", cityId);
			where.put("cid", cid);
			where.put("is_nursery_teacher", is_nursery_teacher);
			Body.put("user_type", usertype);
			Body.put("page_index", pageNum);
			// The page size is fixed at 10 results.
			Body.put("page_size", 10);
			Body.put("sx_where_id", sx_where_id);
			Body.put("sx_order_by_id", sx_order_by_id);
			Body.put("order_by", "uid desc");
			Body.put("where", where);
			Body.put("my_lon", MyAppliction.getInstance().longitude);
			Body.put("my_lat", MyAppliction.getInstance().latitude);
			Log.i("inff", Body.toString());
			mSendRequest.sendPost(url, Body, context);
		} catch (Exception e1) {
			returnMate.mateReturnListData(list, 0, pageNum);
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		try {
			if (TextUtils.isEmpty(data)) {
				returnMate.mateReturnListData(list, 0, pageNum);
				return;
			}
			MotherService_YueEntity base = HttpUtils.getPerson(data,
					MotherService_YueEntity.class);
			// A missing result object throws here and lands in the catch, which reports the
			// still-empty list.
			List<User> resulte = base.getResult().getResult();
			list.addAll(resulte);
			returnMate.mateReturnListData(list, 0, pageNum);
		} catch (Exception e) {
			returnMate.mateReturnListData(list, 0, pageNum);
		}
	}

	@Override
	public void getFailureData(String reason) {
		returnMate.mateReturnListData(list, 0, pageNum);
	}
}

package com.dorlarex.muyin.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.ShowUtils;

/**
 * Base of the list fragments with filter pop-ups: each is a click listener, a SendRequest
 * callback and an XListView listener, and receives the row picks of the filter adapters
 * (LeftListAdapter, MidListAdapter, RightListAdapter, PaiXuAdapter).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		SendRequest.GetData, XListView.IXListViewListener {

	/** Volley's toString() of a timed-out request. */
	private static final String TIMEOUT = "com.android.volley.TimeoutError";

	/** A reply for a request this fragment sent with itself as callback and does not read. */
	@Override
	public void getSuccessData(String data) {
		Log.i("inff", getClass().getSimpleName() + " reply: " + data);
	}

	/** Tells the user that the request failed, naming a timeout as such. */
	@Override
	public void getFailureData(String data) {
		Log.i("inff", getClass().getSimpleName() + " failure: " + data);
		Activity activity = getActivity();
		if (activity == null || !isAdded()) {
			return;
		}
		if (!TextUtils.isEmpty(data) && data.startsWith(TIMEOUT)) {
			ShowUtils.showMsg(activity, "网络连接超时，请检查网络设置");
		} else {
			ShowUtils.showMsg(activity, "网络连接失败，请检查网络设置！");
		}
	}

	/**
	 * A parent row of the two-level category pop-up was picked. Fragments without that pop-up
	 * keep this default, which only logs the pick.
	 */
	public void setmposition(int position) {
		Log.i("inff", getClass().getSimpleName() + " category row " + position);
	}

	/**
	 * A child row of the two-level category pop-up was picked. Fragments without that pop-up
	 * keep this default, which only logs the pick.
	 */
	public void setPositionin(int position) {
		Log.i("inff", getClass().getSimpleName() + " sub-category row " + position);
	}

	/** A row of the sort-order pop-up was picked. */
	public abstract void setPositionPaix(int position);

	/** A row of the area pop-up was picked. */
	public abstract void setPositionRedion(int position);
}

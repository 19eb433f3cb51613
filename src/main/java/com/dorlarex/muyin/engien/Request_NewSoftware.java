/*
 * Asks the update service whether a newer app version exists and, if so, opens
 * UpdateEditionActivity with the download address. getNewSofltwareData posts the installed version
 * name and type 1. The response comes to getSuccessData or getFailureData, which post message 0 or
 * -1 to the handler. The handler opens the update screen for 0, and for -1 shows an "already
 * latest" toast only when id is 1.
 */
package com.dorlarex.muyin.engien;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.UpdateEditionActivity;
import com.dorlarex.muyin.myinterface.Return_NewSoftware_Data;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PackageUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONObject;

/** 自动更新，更改软件 **/
public class Request_NewSoftware implements SendRequest.GetData {

	private SendRequest mSendRequest;
	private Return_NewSoftware_Data mReturnData;
	private Context mContext;
	private String updata_url;
	private String versionname;
	/**
	 * A value of 1 passes true to SendRequest and enables the toast when no update is found; any
	 * other value stays silent.
	 */
	private int id;

	public Request_NewSoftware(Context context,
			Return_NewSoftware_Data mReturnData, int id) {
		this.id = id;
		mContext = context;
		this.mReturnData = mReturnData;
		versionname = PackageUtils.getVersionName(context);
		mSendRequest = new SendRequest(context, this);
	}

	public void getNewSofltwareData() {
		try {
			String Path_URL = NetAddress.getPublicUrl(NetAddress.VERSION_UPDATA,
					NetAddress.updata_version);

			JSONObject Body = new JSONObject();
			Body.put("current_version", versionname);
			Body.put("type", 1);
			if (id == 1) {
				mSendRequest.sendPostRequest(Path_URL, Body, mContext, true);
			} else {
				mSendRequest.sendPostRequest(Path_URL, Body, mContext, false);
			}
		} catch (Exception e1) {
			handler.obtainMessage(-1).sendToTarget();
		}
	}

	@Override
	public void getSuccessData(String data) {
		if (TextUtils.isEmpty(data)) {
			handler.obtainMessage(-1).sendToTarget();
			return;
		}
		try {
			JSONObject obj = new JSONObject(data);
			int status = obj.getInt("status");
			if (status == 0) {
				// The "result" field holds the download address. It must be stored before the
				// message is posted, because the handler reads this field.
				updata_url = obj.getString("result");
				handler.obtainMessage(status).sendToTarget();
			} else {
				handler.obtainMessage(-1).sendToTarget();
			}
		} catch (Exception e) {
			handler.obtainMessage(-1).sendToTarget();
		}
	}

	@Override
	public void getFailureData(String reason) {
		handler.obtainMessage(-1).sendToTarget();
	}

	// 处理检查更新的结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(mContext, UpdateEditionActivity.class);
				intent.putExtra("url", updata_url);
				mContext.startActivity(intent);
				break;
			// Parse errors, network failures and any nonzero status all arrive here as -1 and are
			// handled the same way.
			case -1:
				if(id==1){
				ShowUtils.showToast(mContext, "当前已是最新版本！", R.drawable.ic_launcher,
						Gravity.CENTER);
				}
			}
		}
	};
}

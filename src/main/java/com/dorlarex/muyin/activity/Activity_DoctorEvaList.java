/*
 * Lists user reviews for the id passed in the UID extra, ten per page, with pull-to-refresh and
 * pull-to-load. Every request reports back to this activity. getSuccessData appends the page to
 * canResultList, and setEvaList creates the adapter on first use and refreshes it after that. The
 * page field goes up in onLoadMore and back down in getFailureData.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.DoctorEvaListAdpater;
import com.dorlarex.muyin.entity.BaseUserEvaEntity;
import com.dorlarex.muyin.entity.Entity_UserEva;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_DoctorEvaList extends BaseActivity implements
				SendRequest.GetData, XListView.IXListViewListener {
		private ImageView iv_left;
		private TextView tv_title;
		private ImageView iv_right;
		private int uid;
		private XListView xListView;
		private int page;
		private List<Entity_UserEva> canResultList;
		private DoctorEvaListAdpater adapter;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_doctor_eva_list);
			// A missing extra gives 0, which is still sent as bid.
			uid = getIntent().getIntExtra("UID", 0);
			canResultList = new ArrayList<Entity_UserEva>();
			page = 1;
			setEvaData(page);
		}

		/**
		 * The parameter hides the field; callers pass the field's current value. btype is always
		 * 1.
		 */
		private void setEvaData(int page) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("bid", uid);
				obj.put("btype", 1);
				obj.put("page_index", page);
				obj.put("page_size", 10);
				SendRequest sendRequest = new SendRequest(this, this);
				sendRequest.sendPost(NetAddress.getPublicUrl(
						NetAddress.COMMENT_URL, NetAddress.comment_page_list),
						obj, this);
			} catch (Exception e) {
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftimage:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		protected void init() {
			iv_left = (ImageView) findViewById(R.id.leftimage);
			tv_title = (TextView) findViewById(R.id.titletext);
			iv_right = (ImageView) findViewById(R.id.rightimage);
			xListView = (XListView) findViewById(R.id.xlistview);
			tv_title.setText("用户评价");
			iv_right.setVisibility(View.GONE);
			setListeners();
		}

		private void setListeners() {
			iv_left.setOnClickListener(this);
			xListView.setXListViewListener(this);
		}

		@Override
		public void getSuccessData(String netData) {
			Log.i("getSuccessData", netData);
			if (!TextUtils.isEmpty(netData)) {
				BaseUserEvaEntity base = HttpUtils.getPerson(netData,
						BaseUserEvaEntity.class);
				int status = base.getStatus();
				if (status == 0) {
					List<Entity_UserEva> resultList = base.getResult()
							.getResult();
					// Results are always appended; onRefresh is what clears the list before page
					// 1.
					for (Entity_UserEva eue : resultList) {
						canResultList.add(eue);
					}
					// A page of fewer than 10 ends paging; for example, 4 reviews turn
					// pull-to-load off.
					if (resultList.size() < 10) {
						xListView.setPullLoadEnable(false);
					} else {
						xListView.setPullLoadEnable(true);
					}
					setEvaList();
				} else {
					ShowUtils.showMsg(Activity_DoctorEvaList.this, "获取评价列表失败");
				}
			}
		}

		private void setEvaList() {
			// The adapter holds canResultList itself, so later changes only need
			// notifyDataSetChanged.
			if (adapter == null) {
				adapter = new DoctorEvaListAdpater(this, canResultList);
				xListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void getFailureData(String failureData) {
			Log.i("getFailureData", failureData);
			if (page > 1) {
				page--;
			}
		}
		@Override
		public void onRefresh() {
			page = 1;
			// The list is emptied and shown empty before page 1 is requested again.
			canResultList.clear();
			setEvaList();
			setEvaData(page);
			// The indicators stop right after the request is sent, not when its response comes
			// back.
			onLoad();
		}
		@Override
		public void onLoadMore() {
			// The page number goes up here and back down in getFailureData if the request fails.
			page++;
			setEvaData(page);
			onLoad();
		}

		private void onLoad() {
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
}

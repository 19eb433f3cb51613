/*
 * Shows the comments for one target named by the intent extras "uid" and "BTYPE", ten per page in
 * an XListView with pull-to-refresh and load-more. init reads the extras and binds the views, and
 * setListeners attaches the adapter and sends the first request. onRefresh resets page to 1 and
 * onLoadMore advances it, and both stop the list indicators once the request is sent.
 * getSuccessData passes status-0 results to setListAdpter, which replaces or extends Evalist,
 * shows the empty view when Evalist is empty, and turns load-more on or off by page size.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AllComment_Adapter;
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

public class Activity_All_Comment extends BaseActivity implements
		XListView.IXListViewListener, SendRequest.GetData {
	private XListView publicxlistview_all;
	private AllComment_Adapter mAllcommentAdapter;
	/**
	 * page is 1-based. uid comes from the "uid" extra and is sent as "bid", and btype comes from
	 * "BTYPE". listsize holds the size of the last non-null page.
	 */
	private int page = 1, uid, serviceId, listsize, btype;
	private List<Entity_UserEva> Evalist = new ArrayList<Entity_UserEva>();
	private LinearLayout nonetlinea, wuneirlinea;
	private ImageView iv_left, iv_right;
	private TextView tv_title, tv_right;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_orders);
		// btype falls back to 1 when the caller passes no "BTYPE" extra.
		btype = getIntent().getIntExtra("BTYPE", 1);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;

		}
	}

	@Override
	protected void init() {
		mIntent = getIntent();
		// uid and serviceId fall back to 0 when their extras are absent.
		uid = mIntent.getIntExtra("uid", 0);
		serviceId = mIntent.getIntExtra("serviceId", 0);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		publicxlistview_all = (XListView) findViewById(R.id.xlistview);
		mAllcommentAdapter = new AllComment_Adapter(Evalist);
		tv_title.setText("全部评论");
		iv_right.setVisibility(View.GONE);
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		nonetlinea.setOnClickListener(this);
		publicxlistview_all.setXListViewListener(this);
		publicxlistview_all.setAdapter(mAllcommentAdapter);
		// The first request goes out only after the adapter is attached, so the reply always has a
		// list view to fill.
		getAllComment();
	}

	private void getAllComment() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COMMENT_URL,
					NetAddress.comment_page_list);
			JSONObject object = new JSONObject();
			object.put("bid", uid);
			object.put("btype", btype);
			object.put("page_index", page);
			object.put("page_size", 10);
			Log.i("inff", "" + object.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getFailureData(String data) {
		// A failure on page 1 shows the empty view. A failure on a later page shows a toast and
		// steps page back so the next load-more asks for the same page again.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(Activity_All_Comment.this, "无更多数据了！");
		}
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			// An offline refresh only shows a toast, and page and the list stay as they are.
			ShowUtils.showMsg(Activity_All_Comment.this, "没有网络。");
		} else {
			page = 1;
			getAllComment();
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, and getFailureData lowers it again if the request
		// fails.
		page++;
		getAllComment();
		onLoad();
	}

	private void onLoad() {
		// Runs right after the request is handed to SendRequest, not when its reply comes back.
		publicxlistview_all.stopRefresh();
		publicxlistview_all.stopLoadMore();
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", "" + data);
		if (!TextUtils.isEmpty(data)) {
			BaseUserEvaEntity person = HttpUtils.getPerson(data,
					BaseUserEvaEntity.class);
			int status = person.getStatus();
			if (status == 0) {
				List<Entity_UserEva> entity = person.getResult().getResult();
				setListAdpter(entity);
			}
		}
	}

	private void setListAdpter(List<Entity_UserEva> list) {
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		// A page-1 reply replaces the list, and later pages are appended to it.
		if (page == 1) {
			Evalist.clear();
		}
		// When list is null, listsize keeps its value from the previous reply, so the load-more
		// state follows that earlier page.
		if (list != null) {
			Evalist.addAll(list);
			listsize = list.size();
		}
		if (Evalist.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		// A page of 10 keeps load-more on, while 4 comments, for example, turn it off.
		if (listsize < 10) {
			publicxlistview_all.setPullLoadEnable(false);
		} else {
			publicxlistview_all.setPullLoadEnable(true);
		}
		mAllcommentAdapter.notifyDataSetChanged();
	}

}

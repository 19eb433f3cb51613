/*
 * Lists the caregivers of one store, 10 per page, in a pull-to-refresh XListView. The store id,
 * user type and name come from the launching intent. init requests page 1. Refresh and load-more
 * change the shared page counter and request that page, and each reply is merged into resultList
 * by setDatalist. A failed request steps the counter back so the same page is asked for next time.
 * Tapping a row opens Activity_MateDetails with that user.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MateAdapter;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreMotherMateList extends BaseActivity implements
		XListView.IXListViewListener, SendRequest.GetData {
	private ImageView leftImage, rightImageView;
	private MateAdapter mAdapter;
	private TextView title;
	private XListView xlistview;
	// 用来标识加载哪页的数据
	private int page = 1;
	int listsize;
	private List<User> resultList;
	private Intent intent;
	private int sid;
	private String sname;
	/**
	 * From the intent; 3 selects the title for lactation consultants and is also sent as user_type
	 * in each request.
	 */
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		sid = intent.getIntExtra("sid", 0);
		userType = intent.getIntExtra("userType", 0);
		sname = intent.getStringExtra("sname");
		setContentView(R.layout.storematherlist);
		resultList = new ArrayList<User>();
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
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImageView = (ImageView) findViewById(R.id.rightimage);
		rightImageView.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		if (userType == 3) {
			title.setText("催乳师列表");
		} else {
			title.setText("月嫂列表");
		}
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
						// 列表有头部，位置需减一
						Intent intent = new Intent(StoreMotherMateList.this,
								Activity_MateDetails.class);
						// The user type is passed under "serviceId".
						intent.putExtra("serviceId", userType);
						intent.putExtra("user",
								(Serializable) resultList.get(position - 1));
						
						intent.putExtra("name", "月嫂");
						
						startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		leftImage.setOnClickListener(this);
		page = 1;
		getListData(page);
	}

	public void getListData(int page) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.user_list);
			JSONObject obj = new JSONObject();
			JSONObject sobj = new JSONObject();
			sobj.put("sid", sid);
			obj.put("page_index", page);
			obj.put("user_type", userType);// 用户类型，3 为催乳师
			obj.put("page_size", 10);
			// The store filter is nested under "where": for example, store 7 gives {"sid":7},
			// which is sent with page_index, user_type and page_size 10.
			obj.put("where", sobj);
			Log.i("inff", obj.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, obj, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getListData(page);
		// The refresh and load-more indicators are stopped right after the request is sent, not
		// when its reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getListData(page);
		onLoad();
	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	public void setDatalist(List<User> list) {
		if (list != null && list.size() > 0) {
			listsize = list.size();
			// Fewer than 10 rows means this was the last page, so pull-to-load is turned off; for
			// example, 7 rows on page 2 stops further paging. An empty or null list turns it off
			// as well.
			if (listsize < 10) {
				xlistview.setPullLoadEnable(false);
			}
			// A page-1 reply comes from init or a refresh, so the old rows are dropped before the
			// new ones are added.
			if (page == 1) {
				resultList.clear();
			}
			resultList.addAll(list);
			// The adapter is built once over resultList, the same list this method changes, so
			// later pages only need a change notification.
			if (mAdapter == null) {
				mAdapter = new MateAdapter(1, resultList,
						StoreMotherMateList.this);
				xlistview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			xlistview.setPullLoadEnable(false);
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if (!TextUtils.isEmpty(data)) {
			MotherService_YueEntity person = HttpUtils.getPerson(data,
					MotherService_YueEntity.class);
			List<User> list = person.getResult().getResult();
			setDatalist(list);
		} else {
			ShowUtils.showMsg(StoreMotherMateList.this, "未获取相关数据。。。");
		}
	}

	@Override
	public void getFailureData(String data) {
		if (page > 1) {
			// Undoes the increment from onLoadMore: if page 3 fails, the counter goes back to 2,
			// so the next load-more asks for page 3 again. Page 1 is never reduced.
			page = page - 1;
		}
		ShowUtils.showMsg(StoreMotherMateList.this, "未获取相关数据。。。");
	}
}

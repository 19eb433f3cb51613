/*
 * Searches same-city activities by name and shows them in a paged pull-to-refresh list. A search
 * from the keyboard resets to page 1 and calls setData, which posts the query with the stored
 * location. Its success callback merges the returned rows into canResult, and setListAdapter then
 * updates the list and its empty view. Pull-down refresh and pull-up load-more reuse the last
 * searched name and the shared page counter, and tapping a row opens the detail screen with that
 * row's activity id.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.SameCityAdapter;
import com.dorlarex.muyin.entity.BaseSameCityEntity;
import com.dorlarex.muyin.entity.EntitySameDetail;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 同城——查找
 * 
 */
public class Activity_SameCity_Find extends BaseActivity implements
		XListView.IXListViewListener {
	/** 左返回键 */
	private ImageView iv_left;
	/** 标题 */
	private TextView tv_title;
	/** 右按钮 */
	private ImageView iv_right;
	private EditText ed_samecity_find;
	/**
	 * Rows shown by the list; the adapter is built on this same list object, so it is changed in
	 * place with clear/addAll and then notified, never replaced.
	 */
	private ArrayList<EntitySameDetail> canResult;
	private XListView xListView;
	private SameCityAdapter sameCityAdapter;
	private MyAppliction mMyApplication;
	/** 经纬度 */
	private double my_lat;
	private double my_lon;
	/**
	 * Page currently requested, starting at 1; load-more raises it and a failed response for a
	 * later page lowers it again.
	 */
	protected int page;
	/**
	 * Size of the last returned batch only, not of canResult; setListAdapter uses it to tell
	 * whether more pages may exist.
	 */
	protected int listSize;
	/**
	 * Last searched text, reused by refresh and load-more.
	 */
	protected String name;
	/** 网络异常图 */
	private LinearLayout nonetlinea;
	/**
	 * Empty-result view, shown when canResult holds no rows after a successful response.
	 */
	private LinearLayout wuneirlinea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_samecity_find);
		canResult = new ArrayList<EntitySameDetail>();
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
		ed_samecity_find = (EditText) findViewById(R.id.ed_samecity_find);
		xListView = (XListView) findViewById(R.id.xlistview);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		mMyApplication = MyAppliction.getInstance();
		// The location is read once here, so every request from this screen sends the coordinates
		// known when the screen was set up.
		my_lat = mMyApplication.latitude;
		my_lon = mMyApplication.longitude;
		tv_title.setText("同城活动");
		iv_right.setVisibility(View.GONE);
		// Single-line text input with a search key on the soft keyboard; that key is handled in
		// setOnClickListeners.
		ed_samecity_find.setInputType(InputType.TYPE_CLASS_TEXT);
		ed_samecity_find.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnClickListeners();
	}

	/**
	 * 各个控件点击监听事件
	 */
	private void setOnClickListeners() {
		iv_left.setOnClickListener(this);
		ed_samecity_find.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					name = ed_samecity_find.getText().toString();
					if (!TextUtils.isEmpty(name)) {
						// Old rows are dropped and the adapter notified before the request, so a
						// previous search's results don't stay visible while the new one loads.
						canResult.clear();
						if (sameCityAdapter != null) {
							sameCityAdapter.notifyDataSetChanged();
						}
						page = 1;
						setData(name, page);
						ShowUtils.closeKeyBoard(Activity_SameCity_Find.this);
					} else {
						ShowUtils.showMsg(Activity_SameCity_Find.this,
								"请输入活动名称");
					}
					// The search action counts as handled even when the field is empty; other
					// actions return false and get default handling.
					flag = true;
					break;
				}
				return flag;
			}
		});
		ed_samecity_find.setFocusable(true);
		ed_samecity_find.setFocusableInTouchMode(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Activity_SameCity_Find.this,
						SameCityActivity.class);
				// The clicked position is one ahead of the list index, so the row at position 1
				// reads canResult.get(0).
				int activity_id = canResult.get(position - 1).getActivity_id();
				intent.putExtra("activity_Id", activity_id);
				startActivity(intent);
			}

		});
	}

	/** 联网请求部分 */
	protected void setData(String name, final int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				JSONObject where = new JSONObject();
				where.put("name", name);
				JSONObject russianObject = new JSONObject();
				russianObject.put("page_index", page);
				// Ten rows per page; setListAdapter compares the batch size with this same number.
				russianObject.put("page_size", 10);
				russianObject.put("status", 0);
				russianObject.put("sort", 3);
				russianObject.put("my_lat", my_lat);
				russianObject.put("my_lon", my_lon);
				russianObject.put("where", where);
				SendRequest sendPost = new SendRequest(this, new SendRequest.GetData() {

					@Override
					public void getSuccessData(String result) {
						BaseSameCityEntity person = HttpUtils.getPerson(result,BaseSameCityEntity.class);
						int status = person.getStatus();
						// Any other status leaves the list and views unchanged.
						if (status == 0) {
							List<EntitySameDetail> results = person.getResult().getResult();
							listSize = results.size();
							/**
							 * 恢复模式：下拉刷新将原有的清空
							 */
							if((page==1)&&(listSize!=0)){
								canResult.clear();
							}
							canResult.addAll(results);
							setListAdapter();
						}
					}

					@Override
					public void getFailureData(String result) {
						// A failed request only shows the network error view; already loaded
						// results stay, and a failed later page is asked for again next time.
						nonetlinea.setVisibility(View.VISIBLE);
						if (page > 1) {
							Activity_SameCity_Find.this.page--;
						}
					}
				});
				sendPost.sendPost(NetAddress.getPublicUrl(
						NetAddress.SAME_CITY,
						NetAddress.get_list),
						russianObject, Activity_SameCity_Find.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	protected void setListAdapter() {
		if (canResult.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// A batch shorter than a full page means the last page was reached: 7 rows turns pull-up
		// loading off, 10 rows keeps it on.
		if (listSize < 10) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		// The adapter is created on the first result and reused afterwards.
		if (sameCityAdapter == null) {
			sameCityAdapter = new SameCityAdapter(this, canResult);
			xListView.setAdapter(sameCityAdapter);
		} else {
			sameCityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(Activity_SameCity_Find.this, "网络连接有问题，请检查网络设置！");
		} else {
			page = 1;
			setData(name, page);
			// The refresh indicator is stopped right after the request is sent, not when its
			// response arrives.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		/**
		 * 这里必须做网络是否打开的判断,负责加载
		 */
		if (HttpUtils.isNetworkAvailable(this)) {
			// Without a network the page number stays put, and only the loading indicator is
			// stopped.
			page++;
			setData(name, page);
		}

		onLoad();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}

/*
 * Searches maternity-service users by name and shows the results page by page in a pull-to-refresh
 * list. The search key on the keyboard resets paging to page 1 and calls setListData, which posts
 * a request with a page size of 10. Replies come back through getSuccessData and getFailureData.
 * Each page of results is appended to canResult, which the adapter shows directly. The field page
 * is shared by search, refresh, load-more and both reply callbacks, so each of them either
 * advances it or rolls it back to keep it in line with what has actually loaded.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorlarex.muyin.adapter.MateAdapter;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MateService_Find extends BaseActivity implements SendRequest.GetData, XListView.IXListViewListener {
	private TextView title;
	private ImageView leftImage;
	private ImageView rightImage;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	private EditText et_find_maternal;
	private XListView xListView;

	private MateAdapter mAdapter;
	/**
	 * Holds every user loaded so far across pages. A list position p maps to index p-1 because of
	 * the list header.
	 */
	private ArrayList<User> canResult;
	private CityEntity cityEntity;
	/**
	 * The current 1-based page index. Load-more raises it; a failure or having no network lowers
	 * it again.
	 */
	int page;
	/**
	 * The last searched text. Refresh and load-more reuse it so that later pages stay on the same
	 * query.
	 */
	String name;
	/**
	 * The size of the last page received. A value under 10 means the server has no further pages.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityEntity = MyAppliction.getInstance().city;
		setContentView(R.layout.activity_find_list);
		canResult = new ArrayList<>();
	}

	/**
	 * With no network nothing is sent. On page 1 the no-network panel is shown; on later pages the
	 * panel stays hidden and page is rolled back.
	 */
	private void setListData(final String realName,int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
		} else {
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			} else {
				nonetlinea.setVisibility(View.GONE);
				// For example, a load-more that moved page to 3 while offline puts it back to 2,
				// so the next load-more asks for page 3 again.
				this.page = page - 1;
			}
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("real_name", realName);
			// The body sent is
			// {"user_type":4,"page_index":page,"page_size":10,"where":{"real_name":realName}}.
			JSONObject mqJson = new JSONObject();
			mqJson.put("user_type",4);
			mqJson.put("page_index", page);
			mqJson.put("page_size", 10);
			mqJson.put("where", jsonObject);
			// This activity is the callback target, so the reply lands in getSuccessData or
			// getFailureData.
			SendRequest s = new SendRequest(this, this);
			s.sendPost(NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_list), mqJson, this);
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
		title= (TextView) findViewById(R.id.titletext);
		leftImage= (ImageView) findViewById(R.id.leftimage);
		rightImage= (ImageView) findViewById(R.id.rightimage);
		rightImage.setVisibility(View.GONE);
		nonetlinea= (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea= (LinearLayout) findViewById(R.id.wuneirlinea);
		et_find_maternal= (EditText) findViewById(R.id.et_find_maternal);
		xListView= (XListView) findViewById(R.id.xlistview);
		title.setText(StringUtils.CitySubString(cityEntity.getRegion_name()));
		et_find_maternal.setInputType(InputType.TYPE_CLASS_TEXT);
		et_find_maternal.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setListeners();
	}

	private void setListeners() {
		leftImage.setOnClickListener(this);
		et_find_maternal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Returning true consumes it, and any other
				// action is passed on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					name = et_find_maternal.getText().toString();
					if (TextUtils.isEmpty(name)) {
						ShowUtils.showMsg(Activity_MateService_Find.this, "请输入月嫂名称");
					} else {
						// Old results are cleared and redrawn before the new request, so stale
						// rows don't show while the request is pending.
						canResult.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						page = 1;
						setListData(name,page);
						ShowUtils.closeKeyBoard(Activity_MateService_Find.this);
					}
					return true;
				}
				return false;
			}
		});
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header and position size+1 is the footer. With 3 results,
				// only positions 1 to 3 open a detail screen, as indices 0 to 2.
				if (position == 0 || position == canResult.size() + 1)
					return;
				try {
					Intent intent = new Intent(Activity_MateService_Find.this, Activity_MateDetails.class);
					intent.putExtra("serviceId", 4);
					intent.putExtra("user", canResult.get(position - 1));
					intent.putExtra("name", "月嫂");
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			MotherService_YueEntity bags = HttpUtils.getPerson(data, MotherService_YueEntity.class);
			List<User> d = bags.getResult().getResult();
			// A page-1 reply replaces the list instead of appending to it. This covers a refresh
			// whose clear ran before an earlier reply arrived.
			if (page == 1) {
				canResult.clear();
			}
			if (d == null) {
				listSize = 0;
			}else{
				listSize = d.size();//只看当前加载的数据长度如果少于每次加载的数据长，就证明没有更多数据了
				canResult.addAll(d);
			}

			setListAdapter();

			// A page of 7 turns off pull-to-load because no more data exists. A full page of 10
			// keeps it on.
			if (listSize < 10){
				xListView.setPullLoadEnable(false);
			}else{
				xListView.setPullLoadEnable(true);
			}
		}
	}

	private void setListAdapter() {
		// The empty panel is shown only when nothing at all has loaded, not when a later page
		// comes back empty.
		if (canResult.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// The adapter is built on the first reply around canResult itself, so later changes only
		// need notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new MateAdapter(0, canResult, Activity_MateService_Find.this);
			xListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String data) {
		Log.i("getFailureData", data);
		// Rolling back lets the next load-more ask for the failed page again. Page 1 is never
		// lowered below 1.
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		canResult.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		page = 1;
		setListData(name, page);
		// The refresh indicator is stopped right after the request is sent, not when the reply
		// arrives.
		onLoad();//停止刷新
	}

	@Override
	public void onLoadMore() {
		page ++;
		setListData(name, page);
		onLoad();//停止刷新
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

}

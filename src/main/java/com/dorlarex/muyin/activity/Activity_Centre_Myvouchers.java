/*
 * Shows the user's coupons with status 1 in a paged pull-to-refresh list, and switches the same
 * screen to a web page of usage rules. init finds the views, asks for page 1 and loads the rules
 * page. setDataList posts the request, and the GetData callbacks getSuccessData and getFailureData
 * fill the shared canResult list and adjust the page counter. onLoadMore raises the page before
 * sending, and the offline and failure paths lower it again.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyvouchersAdapter;
import com.dorlarex.muyin.entity.BaseLuckyDetailEntity;
import com.dorlarex.muyin.entity.Entity_Lucky_Detail;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 我的代金劵
public class Activity_Centre_Myvouchers extends BaseActivity implements
		SendRequest.GetData, XListView.IXListViewListener {
	private ImageView iv_left, iv_right;
	private TextView tv_title, tv_centre_myvouchers_rule, tv_select_vouchers;
	private LinearLayout ll_centre_myvouchers, nonetlinea, wuneirlinea,
			ll_myvouchers_context, webviewlinea;
	/**
	 * Number of the last page requested, starting at 1; lowering it after a failed load-more makes
	 * the next attempt ask for the same page.
	 */
	private int page;
	private XListView xListView;
	private MyvouchersAdapter adapter;
	private List<Entity_Lucky_Detail> canResult;
	private WebView webview;
	private String uid;
	private Button okbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_myvouchers);
		uid = PreferenceUtils.getPreference("user_id");
		canResult = new ArrayList<Entity_Lucky_Detail>();
	}

	/**
	 * The parameter page shadows the field, and only the offline branch touches the field, through
	 * this.page. Each request asks for five rows of status 1, cheapest coupon first.
	 */
	private void setDataList(int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				JSONObject object = new JSONObject();
				object.put("page_index", page);
				object.put("page_size", 5);
				object.put("uid", uid);
				object.put("order_by", "coupon_amount asc");
				object.put("status", 1);
				SendRequest request = new SendRequest(this, this);
				request.sendPost(NetAddress.getPublicUrl(NetAddress.COUPON_USER,
						NetAddress.user_coupon_list), object, this);
			} catch (Exception e) {
			}
		} else {
			// Offline on the first page shows the retry panel; offline on a later page undoes the
			// increment from onLoadMore, so a field value of 3 drops back to 2.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			} else {
				this.page--;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// okbtn is the way back from the rules view, since setRuleDisPlay hides the back arrow.
		case R.id.okbtn:
			setListDisPlay();
			break;
		case R.id.leftimage:
			finish();
			break;
		case R.id.tv_centre_myvouchers_rule:
			setRuleDisPlay();
			break;
		case R.id.tv_select_vouchers:
			startActivity(new Intent(this, Activity_Centre_MyvouchersPass.class));
			break;
		// Tapping the no-network panel retries from page 1.
		case R.id.nonetlinea:
			page = 1;
			setDataList(page);
			break;
		default:
			break;
		}
	}

	private void setListDisPlay() {
		ll_myvouchers_context.setVisibility(View.VISIBLE);
		webviewlinea.setVisibility(View.GONE);
		tv_title.setText("我的代金券");
		iv_left.setVisibility(View.VISIBLE);
	}

	private void setRuleDisPlay() {
		ll_myvouchers_context.setVisibility(View.GONE);
		webviewlinea.setVisibility(View.VISIBLE);
		tv_title.setText("使用规则");
		iv_left.setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		tv_centre_myvouchers_rule = (TextView) findViewById(R.id.tv_centre_myvouchers_rule);
		tv_select_vouchers = (TextView) findViewById(R.id.tv_select_vouchers);
		ll_centre_myvouchers = (LinearLayout) findViewById(R.id.ll_centre_myvouchers);
		ll_myvouchers_context = (LinearLayout) findViewById(R.id.ll_myvouchers_context);
		webviewlinea = (LinearLayout) findViewById(R.id.webviewlinea);
		webview = (WebView) findViewById(R.id.webview);
		okbtn = (Button) findViewById(R.id.okbtn);
		iv_right.setVisibility(View.GONE);
		tv_title.setText("我的代金券");
		xListView = (XListView) findViewById(R.id.xlistview);
		page = 1;
		setDataList(page);
		setListeners();
		setWebDate();
	}

	private void setWebDate() {
		webview.loadUrl(NetAddress.WEB_HOME_URL + "help/vouchers_rules");
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		tv_centre_myvouchers_rule.setOnClickListener(this);
		tv_select_vouchers.setOnClickListener(this);
		nonetlinea.setOnClickListener(this);
		xListView.setXListViewListener(this);
		okbtn.setOnClickListener(this);
	}

	/**
	 * A reply with any status other than 0 leaves the list and the page unchanged.
	 */
	@Override
	public void getSuccessData(String data) {
		BaseLuckyDetailEntity person = HttpUtils.getPerson(data,
				BaseLuckyDetailEntity.class);
		int status = person.getStatus();
		if (status == 0) {
			List<Entity_Lucky_Detail> list = person.getResult().getResult();
			if (page == 1) {
				canResult.clear();
			}
			canResult.addAll(list);
			// A page shorter than the page size of five marks the end: 3 rows turns load-more off
			// and shows ll_centre_myvouchers, while 5 rows keeps load-more on and hides it.
			if (list.size() < 5) {
				xListView.setPullLoadEnable(false);
				ll_centre_myvouchers.setVisibility(View.VISIBLE);
			} else {
				xListView.setPullLoadEnable(true);
				ll_centre_myvouchers.setVisibility(View.GONE);
			}
			setAdapterList();
		}
	}

	private void setAdapterList() {
		if (canResult.size() > 0) {
			wuneirlinea.setVisibility(View.GONE);
		} else {
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		// The adapter is built over canResult on the first reply; later replies only notify it
		// that canResult changed.
		if (adapter == null) {
			adapter = new MyvouchersAdapter(this, canResult);
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFailureData(String data) {
		// Undoes a load-more increment so the failed page is asked for again; page 1 is never
		// lowered.
		Log.i("getFailureData", data);
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Rows are cleared at once and the view is told straight away.
		canResult.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setDataList(page);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		setDataList(page);
		onLoad();
	}

	/**
	 * Called straight after a request is sent rather than from the reply callbacks, so it ends
	 * both the refresh and the load-more indicators at once.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

}

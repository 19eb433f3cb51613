/*
 * Searches products by name and shows the matches in a paged pull-to-refresh list. A keyboard
 * search resets the list and page to 1 and calls setData, which posts page_index, page_size 10 and
 * name. getSuccessData then adds each returned page to canResult, the one list shared with the
 * adapter, and decides whether more pages can be loaded. Refresh and load-more repeat the last
 * searched name, and tapping a row opens the product detail screen with that row's pid.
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
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.ProductDetailAdapter;
import com.dorlarex.muyin.entity.BaseProductDetailListEntity;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.entity.Entity_Result_List;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_FindProductAll extends BaseActivity implements SendRequest.GetData, XListView.IXListViewListener {
	private ProductDetailAdapter productDetailAdapter;
	/**
	 * Backing list handed to the adapter by reference; it is cleared and appended in place, so the
	 * adapter only needs notifyDataSetChanged rather than a new instance.
	 */
	private ArrayList<Entity_Product_List> canResult;
	/**
	 * Row count of the most recently received page, compared against the page size of 10 to decide
	 * whether load-more stays enabled.
	 */
	private int listSize;
	/**
	 * Current page and last search text are kept so onRefresh and onLoadMore can repeat the same
	 * search.
	 */
	protected int page;
	protected String name;
	private EditText et_product_all_select;
	private XListView xlistview;
	private LinearLayout wuneirlinea;
	private LinearLayout nonetlinea;
	private ImageView iv_left;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product);
		canResult = new ArrayList<Entity_Product_List>();
	}
	private void setData(String name, int page) {
		// Offline, no request is sent and the no-network view is shown; online, that view is
		// hidden first.
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try{
				JSONObject object = new JSONObject();
				object.put("page_index", page);
				object.put("page_size", 10);
				object.put("name", name);
				// Load-more is turned off before sending, and getSuccessData turns it back on only
				// when a full page arrives.
				xlistview.setPullLoadEnable(false);
				SendRequest request = new SendRequest(this, this);
				// This activity is passed as the callback, so the reply comes back through
				// getSuccessData or getFailureData.
				request.sendPost(NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.get_info_page_list), object, this);
			}catch(Exception e){

			}

		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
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
		// These lookups must run after setContentView has set the layout in onCreate, otherwise
		// findViewById returns null.
		iv_left = (ImageView) findViewById(R.id.leftimage);
		et_product_all_select = (EditText) findViewById(R.id.et_product_all_select);
		xlistview = (XListView) findViewById(R.id.xlistview);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		// Single-line text with a search IME action, so the keyboard shows a search key that the
		// listener in setListeners reacts to.
		et_product_all_select.setInputType(InputType.TYPE_CLASS_TEXT);
		et_product_all_select.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setListeners();
	}


	private void setListeners() {
		et_product_all_select.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled; returning false leaves other actions to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					name = et_product_all_select.getText().toString();
					if(!TextUtils.isEmpty(name)){
						// Old results are cleared and the adapter told at once, so stale rows
						// disappear before the new page arrives.
						canResult.clear();
						if(productDetailAdapter!=null){
							productDetailAdapter.notifyDataSetChanged();
						}
						page = 1;
						setData(name, page);
						ShowUtils.closeKeyBoard(Activity_FindProductAll.this);
					}else{
						// Empty input shows a prompt and sends nothing, but the action is still
						// consumed.
						ShowUtils.showMsg(Activity_FindProductAll.this, "请输入产品名称");
					}
					return true;
				}
				return false;
			}
		});
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 and position size+1 are skipped and the rest shifted by one, so with 3
			// results positions 1 to 3 map to canResult indices 0 to 2.
			if(position != 0 && position!=canResult.size() + 1){
				ShowUtils.closeKeyBoard(Activity_FindProductAll.this);
				Intent intent = new Intent(Activity_FindProductAll.this,ProductDetailActivity.class);
				int pid=canResult.get(position-1).getPid();
				intent.putExtra("PID",pid);
				startActivity(intent);

			}
			}
		});
		iv_left.setOnClickListener(this);
	}

	@Override
	public void getSuccessData(String json) {
		Log.i("inff",json);
		if (!TextUtils.isEmpty(json)) {
			BaseProductDetailListEntity person_list = HttpUtils.getPerson(json,
					BaseProductDetailListEntity.class);
			int status = person_list.getStatus();
			// Status 0 counts as success here; any other status shows a failure message and leaves
			// the list as it was.
			if(status==0){
				Entity_Result_List result_listEntity = person_list.getResult();
				List<Entity_Product_List> result_rel = result_listEntity.getResult();
				listSize = result_rel.size();
				// A first page replaces the list; later pages are appended to it.
				if(page == 1){
					canResult.clear();
				}
				canResult.addAll(result_rel);
				setListAdapter();
				// A page shorter than 10 means no more data: 7 rows disables load-more, 10 rows
				// enables it.
				if(listSize < 10){
					xlistview.setPullLoadEnable(false);
				}else{
					xlistview.setPullLoadEnable(true);
				}

			}else{
				ShowUtils.showMsg(this,"数据获取失败");
			}
		}
	}

	private void setListAdapter() {
		if(canResult.size() == 0 ){
			wuneirlinea.setVisibility(View.VISIBLE);
		}else{
			wuneirlinea.setVisibility(View.GONE);
		}
		// The adapter is created once, on the first successful response, and afterwards only
		// refreshed.
		if(productDetailAdapter==null){
			productDetailAdapter = new ProductDetailAdapter(this,canResult);
			xlistview.setAdapter(productDetailAdapter);
		}else{
			productDetailAdapter.notifyDataSetChanged();
		}

	}




	@Override
	public void getFailureData(String failure) {
		Log.i("getFailureData", failure);
		ShowUtils.showMsg(this,"数据获取失败，请稍后再试!");
	}

	@Override
	public void onRefresh() {
		canResult.clear();
		if(productDetailAdapter!=null){
			productDetailAdapter.notifyDataSetChanged();
		}
		page=1;
		setData(name, page);
		// The refresh and load indicators are stopped right after the request is sent, not when
		// the reply arrives.
		onLoad();

	}

	@Override
	public void onLoadMore() {
		if (HttpUtils.isNetworkAvailable(this)) {
			// The page only advances when the network is available; offline, setData gets the
			// unchanged page and just shows the no-network view.
			page++;
		}
		setData(name, page);
		onLoad();

	}
	 private void onLoad() {
		 xlistview.stopRefresh();
		 xlistview.stopLoadMore();
	 }
}

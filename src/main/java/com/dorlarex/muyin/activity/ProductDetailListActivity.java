/*
 * Shows a paged list of products for one brand, label or product type, with two popups that change
 * the sort order and the price range. onCreate reads the intent extras and picks which of three
 * endpoints setListData posts to. init asks for the first page, and getSuccessData appends each
 * page of up to 10 items to canResult, which backs the list adapter. Pull to refresh, load more,
 * the popups and the two retry views all go back through setListData. They share page, sql,
 * selectNum and flag as the current query, and popup choices arrive through setmposition, which
 * rewrites that query and reloads from page 1.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.PopProductDetailAdapter;
import com.dorlarex.muyin.adapter.ProductDetailAdapter;
import com.dorlarex.muyin.entity.BaseProductDetailListEntity;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.entity.Entity_Result_List;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDetailListActivity extends BaseActivity implements XListView.IXListViewListener,
		SendRequest.GetData, PopProductDetailAdapter.toposition {

	private LinearLayout ll_list_kb, ll_list_price, tabjgshaixuan;
	private ProductDetailAdapter productDetailAdapter;
	private XListView lv_product;
	private EditText et_product_all_select;
	private ImageView iv_right, iv_left;
	/**
	 * setmposition matches these entries by exact string, including the trailing space of the
	 * first one, so any change to the text must be made there too.
	 */
	private String[] strs_kb = { "不限 ", "按口碑指数排序", "按人气指数排序", "按点评指数排序" };
	/**
	 * The position of a price entry becomes the price_type sent, from 0 for no limit up to 5 for
	 * the top range.
	 */
	private String[] strs_price = { "不限", "100元以下", "100-200元", "200-500元", "500-1000元", "1000元以上" };
	private MorePopWindow2 kbPopWindow, pricePopWindow;
	private ArrayList<Entity_Product_List> canResult;
	/**
	 * Pages are 1-based; onLoadMore moves forward, refresh and popup choices reset to 1, and
	 * getFailureData steps back after a failed later page.
	 */
	private int page = 1;
	/**
	 * Item count of the last page received; fewer than 10 turns load more off.
	 */
	private int listSize;
	private PopProductDetailAdapter popAdapter;
	private ListView lv_select;
	private LinearLayout nonetlinea, wuneirlinea;
	/**
	 * flag picks what onLoadMore sends: 0 is default order with no price filter, 1 and 2 send the
	 * chosen sort together with the chosen price range.
	 */
	protected int flag = 0;
	/**
	 * Price range sent as price_type, set by setmposition and reset to 0 by onRefresh.
	 */
	protected int selectNum = 0;
	private View view;
	private int width, height;
	private RadioButton textview1, textview2;
	/**
	 * SORT_KB is static, so every instance of this activity shares it; onClick sets it to 1 for
	 * the sort popup and 2 for the price popup, and show and setmposition read it to know which
	 * popup is open.
	 */
	private static int SORT_KB = 0; // 排序
	private static int BRAND_SELECT = 1; // 品牌查询
	private static int LABELNAME_SELECT = 2; // 标签查询
	private static int PRODUCT_SELECT = 3; // 产品查询

	/**
	 * Stays 0 when no extra was given, and then setListData builds a request but posts nothing.
	 */
	private int selectType; // 1 品牌， 2 标签名，3 产品
	private int bid;
	private int labelId;
	/**
	 * Ordering clause sent as order_by; it starts as newest first.
	 */
	private String sql;
	private String productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_list);
		bid = getIntent().getIntExtra("BID", 0);
		labelId = getIntent().getIntExtra("LabelId", 0);
		productType = getIntent().getStringExtra("ProductType");
		canResult = new ArrayList<>();
		width = ScreenUtils.getInstance(this).getScreenWidth();
		height = ScreenUtils.getInstance(this).getScreenHeight();
		sql = "create_date desc";

		// Brand wins over label, and label over product type; for example BID 5 with LabelId 3
		// gives a brand query.
		if (bid != 0) {
			selectType = BRAND_SELECT;
		} else if (labelId != 0) {
			selectType = LABELNAME_SELECT;
		} else if (!TextUtils.isEmpty(productType)) {
			selectType = PRODUCT_SELECT;
		}

	}

	/**
	 * Posts one page request with the given page, ordering and price range, plus the id for the
	 * current selectType; the reply comes back through getSuccessData or getFailureData.
	 */
	private void setListData(int page_index, String order_by, int price_type) {
		if (HttpUtils.isNetworkAvailable(ProductDetailListActivity.this)) {

			try {
				JSONObject object = new JSONObject();
				object.put("page_index", page_index);
				// Page size 10 is the same number getSuccessData compares against to decide there
				// are no more pages.
				object.put("page_size", 10);
				object.put("price_type", price_type);
				object.put("order_by", order_by);

				SendRequest sendRequest = new SendRequest(ProductDetailListActivity.this, this);
				if (selectType == BRAND_SELECT) {
					object.put("bid", bid);
					String url = NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.get_info_page_by_bid);
					sendRequest.sendPost(url, object, this);
				} else if (selectType == LABELNAME_SELECT) {
					object.put("label_id", labelId);
					String url = NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT,
							NetAddress.info_page_list_by_label_id);
					sendRequest.sendPost(url, object, this);
				} else if (selectType == PRODUCT_SELECT) {
					object.put("p_label", productType);
					String url = NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.get_info_page_list_Label);
					sendRequest.sendPost(url, object, this);
				}

			} catch (Exception e) {

			}
		} else {
			// With no network nothing is sent and the no-network view shows instead; tapping it
			// retries.
			wuneirlinea.setVisibility(View.GONE);
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;

		case R.id.et_product_all_select:
			startActivity(new Intent(this, Activity_FindProductAll.class));
			break;
		case R.id.ll_list_kb:
			// Records that the sort popup is the one being opened, for show and setmposition.
			SORT_KB = 1;
			if (kbPopWindow == null)
				kbPopWindow = new MorePopWindow2(view, this, width, height);
			show(strs_kb, kbPopWindow);
			break;
		case R.id.ll_list_price:
			SORT_KB = 2;
			if (pricePopWindow == null)
				pricePopWindow = new MorePopWindow2(view, this, width, height);
			show(strs_price, pricePopWindow);
			break;
		// Both retry views reload page 1 with the sort and price range already chosen.
		case R.id.nonetlinea:
			wuneirlinea.setVisibility(View.GONE);
			nonetlinea.setVisibility(View.GONE);
			setListData(1, sql, selectNum);
			break;

		case R.id.wuneirlinea:
			wuneirlinea.setVisibility(View.GONE);
			nonetlinea.setVisibility(View.GONE);
			setListData(1, sql, selectNum);
			break;

		default:
			break;
		}
	}

	/**
	 * Closes the other popup and flips the matching tab button before showing this one; tapping a
	 * checked tab unchecks it, but the popup is still shown.
	 */
	private void show(String[] strs, MorePopWindow2 morePopWindow) {
		if (1 == SORT_KB) {
			if (pricePopWindow != null) {
				pricePopWindow.dismiss();
			}
			if (textview1.isChecked()) {
				textview1.setChecked(false);
			} else {
				textview1.setChecked(true);
				textview2.setChecked(false);
			}
		} else {
			if (kbPopWindow != null) {
				kbPopWindow.dismiss();
			}
			if (textview2.isChecked()) {
				textview2.setChecked(false);
			} else {
				textview2.setChecked(true);
				textview1.setChecked(false);
			}
		}
		// Both popups were given the same inflated view, which holds lv_select, so setting a new
		// adapter here switches that list between sort and price options.
		morePopWindow.showPopupWindow(tabjgshaixuan);
		// The adapter receives this activity as its toposition callback, so picking a row ends in
		// setmposition.
		popAdapter = new PopProductDetailAdapter(this, this, strs);
		lv_select.setAdapter(popAdapter);
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		ll_list_kb = (LinearLayout) findViewById(R.id.ll_list_kb);
		ll_list_price = (LinearLayout) findViewById(R.id.ll_list_price);
		lv_product = (XListView) findViewById(R.id.xlistview);
		et_product_all_select = (EditText) findViewById(R.id.et_product_all_select);
		// Inflated once here and passed to both popups when they are first built in onClick.
		view = View.inflate(this, R.layout.pop_product_select, null);
		lv_select = (ListView) view.findViewById(R.id.lv_select_product);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		tabjgshaixuan = (LinearLayout) findViewById(R.id.tabjgshaixuan);

		iv_right.setVisibility(View.GONE);

		textview1 = (RadioButton) findViewById(R.id.textview1);
		textview2 = (RadioButton) findViewById(R.id.textview2);
		lv_product.setPullRefreshEnable(true);
		lv_product.setSelector(new ColorDrawable(0));

		// The first page loads with the default order and no price filter.
		setListData(1, sql, 0);

		setListeners();
	}

	private void setListeners() {
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header, size + 1 the footer
				if (position != 0 && position != canResult.size() + 1) {
					Intent intent = new Intent(ProductDetailListActivity.this, ProductDetailActivity.class);
					int pid;
					// Row positions are shifted by the header, so position 3 reads canResult index
					// 2.
					pid = canResult.get(position - 1).getPid();
					intent.putExtra("PID", pid);
					intent.putExtra("product", (Serializable) canResult.get(position - 1));
					startActivity(intent);
				}
			}
		});
		iv_left.setOnClickListener(this);
		ll_list_kb.setOnClickListener(this);
		ll_list_price.setOnClickListener(this);
		lv_product.setXListViewListener(this);
		nonetlinea.setOnClickListener(this);
		wuneirlinea.setOnClickListener(this);
		et_product_all_select.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(ProductDetailListActivity.this, "网络连接有问题，请检查网络设置！");
		} else {
			// Refresh resets the sort and price range to their defaults but leaves flag as it was,
			// and onLoadMore reads flag.
			page = 1;
			canResult.clear();
			if (productDetailAdapter != null) {
				productDetailAdapter.clearDeviceList();
			}
			selectNum = 0;
			sql = "create_date desc";
			setListData(page, "create_date desc", 0);
			// Stops the pull indicators right after the request is sent, not when the reply comes
			// back.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (HttpUtils.isNetworkAvailable(ProductDetailListActivity.this)) {
			// The page is moved forward before the request; if it fails, getFailureData moves it
			// back.
			page = page + 1;
			switch (flag) {
			case 0:
				setListData(page, "create_date desc", 0);
				break;
			case 1:
				setListData(page, sql, selectNum);
				break;
			case 2:
				setListData(page, sql, selectNum);
				break;
			default:
				break;
			}
		}
		// Runs even with no network, so the footer indicator always stops.
		onLoad();
	}

	private void onLoad() {
		lv_product.stopRefresh();
		lv_product.stopLoadMore();
	}

	@Override
	public void getSuccessData(String result) {

		if (!TextUtils.isEmpty(result)) {
			BaseProductDetailListEntity obj = HttpUtils.getPerson(result, BaseProductDetailListEntity.class);
			int status = obj.getStatus();
			// Status 0 means success for these list endpoints; any other value only shows a
			// message.
			if (status == 0) {
				Entity_Result_List result_list = obj.getResult();
				List<Entity_Product_List> result_rel = result_list.getResult();
				listSize = result_rel.size();

				// Page 1 replaces the list and later pages append; a second page of 10 items takes
				// canResult from 10 to 20.
				if (page == 1) {
					canResult.clear();
				}
				canResult.addAll(result_rel);

				setListAdapter();

				// The empty view shows only when nothing has been loaded at all; an empty later
				// page keeps the existing rows visible.
				if (listSize == 0 && canResult.size() == 0) {
					nonetlinea.setVisibility(View.GONE);
					wuneirlinea.setVisibility(View.VISIBLE);
				} else {
					nonetlinea.setVisibility(View.GONE);
					wuneirlinea.setVisibility(View.GONE);
				}

				// A short page is taken as the last one; for example 7 items turns load more off.
				if (listSize < 10) {
					lv_product.setPullLoadEnable(false);
				} else {
					lv_product.setPullLoadEnable(true);
				}
			} else {
				ShowUtils.showMsg(ProductDetailListActivity.this, "数据获取失败");
			}
		}

	}

	/**
	 * Creates the adapter over canResult on the first reply and only notifies it on later replies.
	 */
	private void setListAdapter() {
		if (productDetailAdapter == null) {
			productDetailAdapter = new ProductDetailAdapter(ProductDetailListActivity.this, canResult);
			lv_product.setAdapter(productDetailAdapter);
		} else {
			productDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String errorMsg) {
		ShowUtils.showMsg(ProductDetailListActivity.this, "获取列表失败，请稍后再试");
		// Steps back so the next load more asks for the same page again; page 1 never drops below
		// 1.
		if (page > 1) {
			page = page - 1;
		}

	}

	@Override
	public void setmposition(int position) {
		page = 1;
		canResult.clear();
		if (productDetailAdapter != null) {
			productDetailAdapter.notifyDataSetChanged();
		}
		if (1 == SORT_KB) {
			if (strs_kb[position].equals("不限 ")) {
				flag = 1;
				sql = "create_date desc";
			}
			if (strs_kb[position].equals("按口碑指数排序")) {
				flag = 1;
				sql = "tips_num asc";
			}
			if (strs_kb[position].equals("按人气指数排序")) {
				flag = 1;
				sql = "popularity_num desc";
			}
			if (strs_kb[position].equals("按点评指数排序")) {
				flag = 1;
				sql = "review_num desc";
			}
		} else {
			if (strs_price[position].equals("不限")) {
				flag = 2;
				selectNum = 0;
			}
			if (strs_price[position].equals("100元以下")) {
				flag = 2;
				selectNum = 1;
			}
			if (strs_price[position].equals("100-200元")) {
				flag = 2;
				selectNum = 2;
			}
			if (strs_price[position].equals("200-500元")) {
				flag = 2;
				selectNum = 3;
			}
			if (strs_price[position].equals("500-1000元")) {
				flag = 2;
				selectNum = 4;
			}
			if (strs_price[position].equals("1000元以上")) {
				flag = 2;
				selectNum = 5;
			}
		}

		// Any choice clears both tabs and closes both popups.
		textview1.setChecked(false);
		textview2.setChecked(false);
		if (pricePopWindow != null) {
			pricePopWindow.dismiss();
		}
		if (kbPopWindow != null) {
			kbPopWindow.dismiss();
		}

		// page was set back to 1 above, so the new query starts from the first page.
		setListData(page, sql, selectNum);

	}
}

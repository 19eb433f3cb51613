/*
 * Two-pane category browser: the left list holds top-level product labels and the right list holds
 * second-level entries for the selected label. init requests the top level, and when it arrives
 * the first label's second level is requested automatically. Tapping a top-level row requests that
 * label's second level. Both requests share the single getSuccessData callback, and dataType, set
 * just before each request, decides which entity type a reply is parsed as and which list it
 * fills.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.OneCategoryAdapter;
import com.dorlarex.muyin.adapter.TwoCategoryAdapter;
import com.dorlarex.muyin.entity.BaseProductBrandEntity;
import com.dorlarex.muyin.entity.BaseProductTagEntity;
import com.dorlarex.muyin.entity.OneCategory;
import com.dorlarex.muyin.entity.TwoCategory;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAcitvity extends BaseActivity implements SendRequest.GetData {
	/**
	 * Values compared with dataType; they are static but not final.
	 */
	private static int PRODUCT_TAG = 0;
	private static int PRODUCT_BRAND = 1;
	private ListView goods_top_category, goods_two_category;
	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private OneCategoryAdapter oneAdapter;
	private ArrayList<OneCategory> categorys = new ArrayList<OneCategory>();
	private ArrayList<TwoCategory> twoCategorys = new ArrayList<TwoCategory>();
	private TwoCategoryAdapter twoAdapter;
	/**
	 * Holds the type of the most recent request, and getSuccessData parses every reply as that
	 * type.
	 */
	private int dataType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		goods_top_category = (ListView) findViewById(R.id.goods_top_category);
		goods_two_category = (ListView) findViewById(R.id.goods_two_category);
		
		oneAdapter = new OneCategoryAdapter(this, categorys);
		goods_top_category.setAdapter(oneAdapter);
		setOnCategory();
		
		twoAdapter = new TwoCategoryAdapter(this, twoCategorys);
		goods_two_category.setAdapter(twoAdapter);
		goods_top_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is highlighted at once, but the right list keeps its old entries until
				// the reply clears them.
				oneAdapter.setSelectedPosition(position);
				setTwoCategory(categorys.get(position).getLabel_id());
				oneAdapter.notifyDataSetChanged();
			}
		});
		
		tv_title.setText("母婴产品库");
		iv_right.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_fdj));
		addListener();
	}
	
	private void setOnCategory() {
		dataType = PRODUCT_TAG;
		
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_TAG, NetAddress.get_label);
			JSONObject object = new JSONObject();
			object.put("b_label", 2);
			object.put("label_p_id", 0);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setTwoCategory(int label_id) {
		dataType = PRODUCT_BRAND;
		
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_TAG, NetAddress.get_second_label);
			JSONObject object = new JSONObject();
			object.put("label_id", label_id);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Back works without a network; the other buttons check the network first.
		if (v.getId() == R.id.leftimage) {
			finish();
		} else {
			if (HttpUtils.isNetworkAvailable(this)) {
				switch (v.getId()) {
				case R.id.rightimage:
					Intent intent = new Intent(this, Activity_FindProductAll.class);
					startActivity(intent);
					break;
				}

			} else {
				ShowUtils.showMsg(this, "请您打开网络，稍后重试");
			}
		}
	}

	@Override
	public void getFailureData(String errorMsg) {
		
	}

	@Override
	public void getSuccessData(String result) {
		if (!TextUtils.isEmpty(result)) {
			if (dataType == PRODUCT_TAG) {
				BaseProductTagEntity obj = HttpUtils.getPerson(result, BaseProductTagEntity.class);
				int state = obj.getStatus();
				// Success for the top level is status 1, while the second-level branch checks for
				// status 0.
				if (state == 1) {
					List<OneCategory> result_rel = obj.getResult();
					// Appended without clearing; setOnCategory is only called from init in this
					// class.
					for (OneCategory etg : result_rel) {
						categorys.add(etg);
					}
					oneAdapter.notifyDataSetChanged();
					// Loads the second level for the first label so the right pane is filled
					// without a tap.
					if (!categorys.isEmpty()) {
						setTwoCategory(categorys.get(0).getLabel_id());
					}
				}
				
			}
			
			else if (dataType == PRODUCT_BRAND) {
				// Cleared before the status check, but the adapter is only notified when the
				// status is 0.
				twoCategorys.clear();
				BaseProductBrandEntity obj = HttpUtils.getPerson(result, BaseProductBrandEntity.class);
				int status = obj.getStatus();

				if (status == 0) {
					List<TwoCategory> result_rel = obj.getResult();
					for (TwoCategory entity : result_rel) {
						twoCategorys.add(entity);
					}
					twoAdapter.notifyDataSetChanged();
				}
				
			}

		}
	}

}

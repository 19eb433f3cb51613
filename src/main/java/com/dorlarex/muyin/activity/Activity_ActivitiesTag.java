/*
 * Shows the activity tags fetched from the server and returns the one the user taps to the screen
 * that started it. init binds the title bar and tag view, sends a single request for tags, then
 * attaches the click listeners. On a status-0 reply, getSuccessData puts a made-up "全部" tag with
 * id 0 first, adds the server tags after it, and hands the list to TagListView. onTagClick returns
 * the chosen tag to the caller with result code 1001 and finishes the screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ActivitiesTag;
import com.dorlarex.muyin.entity.BaseActivitiesTagEntity;
import com.dorlarex.muyin.myview.TagListView;
import com.dorlarex.muyin.myview.TagView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_ActivitiesTag extends BaseActivity implements
		TagListView.OnTagClickListener, SendRequest.GetData {
	private TagListView mTagListView;
	/**
	 * Backs the TagListView: index 0 holds the made-up all-tag and the server tags follow it in
	 * reply order.
	 */
	private final List<ActivitiesTag> mTags = new ArrayList<ActivitiesTag>();
	private TextView titletext;
	private ImageView leftimage,rightimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_tag_activity);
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
		mTagListView = (TagListView) findViewById(R.id.tagview);
		leftimage=(ImageView)findViewById(R.id.leftimage);
		rightimage=(ImageView)findViewById(R.id.rightimage);
		titletext=(TextView)findViewById(R.id.titletext);
		titletext.setText("全部标签");
		rightimage.setVisibility(View.GONE);
	
		setUpData();
		addListener();
	}

	private void addListener() {
		leftimage.setOnClickListener(this);
		mTagListView.setOnTagClickListener(this);
	
	}

	private void setUpData() {// 获取该list的数据
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SAME_CITY,
					NetAddress.ACTIVITY_LABEL_LIST);
			JSONObject object = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("lable_type", 1);
			// Page 1 with page_size 100 fetches at most 100 tags, and no later page is ever asked
			// for.
			object.put("page_index", 1);
			object.put("page_size", 100);
			object.put("where", where);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTagClick(TagView view, ActivitiesTag tag) {
		// Reuses the intent that started this screen as the result, so its existing extras go back
		// along with "tag". ActivitiesTag must be Serializable or Parcelable for this putExtra
		// call to compile.
		Intent intent = getIntent();
		intent.putExtra("tag", tag);
		setResult(1001, intent);
		finish();
	}
	
	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			BaseActivitiesTagEntity entity = HttpUtils
					.getPerson(data, 
							BaseActivitiesTagEntity.class);
			int status = entity.getStatus();
			// A non-zero status leaves mTags and the tag view unchanged.
			if (status == 0) {
				List<ActivitiesTag> result_tag = entity.getResult()
						.getResult();
				// The made-up tag is added at index 0, so it always comes before the server tags.
				ActivitiesTag all_tag = new ActivitiesTag();
				all_tag.setLable_name("全部");
				all_tag.setLable_id(0);
				mTags.add(0, all_tag);
				mTags.addAll(result_tag);
				mTagListView.setTags(mTags);
			}

		}
	}

	@Override
	public void getFailureData(String data) {
		
	}

}

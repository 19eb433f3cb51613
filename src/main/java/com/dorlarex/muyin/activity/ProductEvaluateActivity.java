/*
 * Lets the user rate a product and write a review, then posts it to the comment endpoint. The
 * product id comes from the PID extra and the user id from stored preferences, the rating bar
 * listener keeps level current, and tapping tv_right calls setData. submitType blocks a second
 * send: setData sets it to 1 before posting, both callbacks clear it, and a reply with status 0
 * sets it back to 1, returns result code 0 and closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseEvaEntity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;

public class ProductEvaluateActivity extends BaseActivity implements SendRequest.GetData {

	private ImageView iv_left, iv_right;
	private TextView tv_title, tv_right;
	private int pid;
	private EditText et_write_eva;
	private RatingBar rb_item_product;
	protected float level;
	private String uid;
	private int submitType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_evaluation);

		// 0 while no review is being sent or has been accepted; otherwise setData refuses to send again.
		submitType = 0;
		uid = PreferenceUtils.getPreference("user_id");
		pid = getIntent().getIntExtra("PID", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.tv_right:
			setData();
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
		tv_right = (TextView) findViewById(R.id.tv_right);

		rb_item_product = (RatingBar) findViewById(R.id.rb_item_product);
		et_write_eva = (EditText) findViewById(R.id.et_write_eva);

		// level starts from the bar's initial rating, so a review sent without touching the bar
		// carries that value.
		level = rb_item_product.getRating();
		tv_title.setText("写点评");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rb_item_product.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				level = rating;
			}
		});

	}

	private void setData() {
		if (submitType == 0) {
			String content = et_write_eva.getText().toString();
			// Only an empty text is refused; text that is only spaces is sent.
			if (!content.equals("")) {
				try {
					JSONObject object = new JSONObject();
					// uid is stored as a string; if it is missing or not a number, parseInt
					// throws, the catch below resets submitType, and nothing is sent and no
					// message is shown.
					object.put("uid", Integer.parseInt(uid));
					object.put("product_id", pid);
					object.put("level", level);
					object.put("content", content);
					SendRequest sendRequest = new SendRequest(this, this);
					String url = NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.comment_insert);
					// Set before sendPost so a second tap while the request is pending is refused;
					// an exception from the post also resets it in the catch.
					submitType = 1;
					sendRequest.sendPost(url, object, this);
				} catch (Exception e) {
					submitType = 0;
				}
			} else {
				Toast.makeText(ProductEvaluateActivity.this, "请填写评价内容", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(ProductEvaluateActivity.this, "您不能重复评价", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void getSuccessData(String result) {
		// Cleared first so an empty reply or a non-zero status lets the user send again.
		submitType = 0;
		if (!TextUtils.isEmpty(result)) {
			BaseEvaEntity obj = HttpUtils.getPerson(result, BaseEvaEntity.class);
			int state = obj.getStatus();
			if (state == 0) {
				Toast.makeText(ProductEvaluateActivity.this, "新增评论成功", Toast.LENGTH_SHORT).show();
				// Left at 1 so no second review can be sent while the screen closes.
				submitType = 1;
				setResult(0);
				finish();
			}else{
				Toast.makeText(ProductEvaluateActivity.this, "新增评论失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void getFailureData(String errorMsg) {
		
		submitType = 0;
		Log.i("getFailureData", errorMsg);
		Toast.makeText(ProductEvaluateActivity.this, "新增评论失败，请稍后再试", Toast.LENGTH_SHORT).show();

	}
}

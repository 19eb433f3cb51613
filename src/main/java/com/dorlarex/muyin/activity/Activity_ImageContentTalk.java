/*
 * Shows order details for a doctor User passed in the "user" extra, in a mode chosen by extras. An
 * id of 1 means image-text consultation, any other id means outpatient booking, and an isvedio of
 * 2 switches the label and price to video. onCreate reads the extras, onResume loads the logged-in
 * user's id, name and phone from preferences, and init binds the views and fills them through
 * setViews. The pay button either submits an order and opens the pay-mode screen with the returned
 * order number, or hands the User to the outpatient payment screen. Evaluation data reaching
 * getSuccessData is added to canResultList.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.DoctorEvaListAdpater;
import com.dorlarex.muyin.entity.BaseUserEvaEntity;
import com.dorlarex.muyin.entity.Entity_UserEva;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_ImageContentTalk extends BaseActivity implements SendRequest.GetData {
	private ImageView iamgeheand;
	private TextView zhank;
	private TextView textimage;
	private TextView title;
	private ImageLoader loaderimage;
	private ImageView imageuserheand;
	private int page;
	private ImageView leftimage;
	private ImageView rightimage;
	private Button payingbtn;
	private ScrollView scrollview;
	private String uids;
	/**
	 * A value of 1 selects image-text consultation; any other value, including the default 0,
	 * selects outpatient booking.
	 */
	private int id;// 用来区分图文和门诊
	private TextView tv_pic_word_place;
	private TextView tv_pic_word_fuwu;
	private TextView tv_pic_word_yishu;
	private TextView tv_pic_word_price;
	private TextView tv_pic_word_num;
	private TextView tv_pic_word_realname;
	private TextView tv_pic_word_subject;
	private TextView tv_pic_word_context;
	private TextView tv_pic_word_recommend;
	/**
	 * Flipped by the expand link that MyRunnable sets up; false means the introduction is clamped
	 * to five lines.
	 */
	boolean isshowall = false;
	private String contact_name; // 用户名称
	private String userphone; // 用户手机
	private User user;
	private int uid;
	private ArrayList<Entity_UserEva> canResultList;
	private DoctorEvaListAdpater adapter;
	/**
	 * A value of 2 means video, and a missing extra gives 1. It picks the label in init, the price
	 * in setViews, and the order type and amounts in submitOrder.
	 */
	private int isvedio=1;

	private void setImageLogo(String logo_url) {
		// An empty or null URL falls back to the bundled avatar drawable. Otherwise Universal
		// Image Loader loads the image with rounded display options.
		loaderimage = ImageLoader.getInstance();
		if (TextUtils.isEmpty(logo_url)) {
			imageuserheand.setImageResource(R.drawable.mini_avatar_shadow);
		} else {
			loaderimage.displayImage(logo_url, imageuserheand, ImageLoaderoptionsRound.getDisPlay());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so id, user and isvedio are already set while
		// it runs. The "user" extra must be present with a numeric uid, or getUid or parseInt
		// throws here.
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		canResultList = new ArrayList<Entity_UserEva>();
		user=(User) intent.getSerializableExtra("user");
		uid = Integer.parseInt(user.getUid());
		isvedio=intent.getIntExtra("isvedio", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagecontexttalk);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		page = 1;
	}

	protected void onResume() {
		// An empty uids means nobody is logged in, and onClick checks this before any payment
		// step.
		uids = PreferenceUtils.getPreference("user_id");
		contact_name = PreferenceUtils.getPreference("realName");
		userphone = PreferenceUtils.getPreference("user_phone_number");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.payingbtn:
			if (TextUtils.isEmpty(uids)) {
				ShowUtils.showMsg(this, "请先登录！");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (id == 1) {
					submitOrder();
				} else {
					// The outpatient path passes the whole User under the key "Did", together with
					// isvedio.
					Intent intent = new Intent(this, Activity_Outpatient_Pay_One.class);
					intent.putExtra("Did", user);
					intent.putExtra("isvedio", isvedio);
					startActivity(intent);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		zhank = (TextView) findViewById(R.id.zhank);
		zhank.setOnClickListener(this);
		tv_pic_word_place = (TextView) findViewById(R.id.tv_pic_word_place);
		imageuserheand = (ImageView) findViewById(R.id.imageuserheand);
		tv_pic_word_fuwu = (TextView) findViewById(R.id.tv_pic_word_fuwu);
		tv_pic_word_yishu = (TextView) findViewById(R.id.tv_pic_word_yishu);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		iamgeheand = (ImageView) findViewById(R.id.iamgeheand);
		textimage = (TextView) findViewById(R.id.textimage);
		if (id == 1) {
			textimage.setText("图文咨询");
			iamgeheand.setBackgroundResource(R.drawable.icon_trzx);
		} else {
			textimage.setText("门诊预约");
			iamgeheand.setBackgroundResource(R.drawable.icon_mzyy);
		}
		if(isvedio==2){
			textimage.setText("视频问诊");
		}
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("订单详情");
		payingbtn = (Button) findViewById(R.id.payingbtn);
		tv_pic_word_price = (TextView) findViewById(R.id.tv_pic_word_price);
		tv_pic_word_num = (TextView) findViewById(R.id.tv_pic_word_num);
		tv_pic_word_realname = (TextView) findViewById(R.id.tv_pic_word_realname);
		tv_pic_word_subject = (TextView) findViewById(R.id.tv_pic_word_subject);
		tv_pic_word_context = (TextView) findViewById(R.id.tv_pic_word_context);
		tv_pic_word_recommend = (TextView) findViewById(R.id.tv_pic_word_recommend);
		setViews();
		addListener();
		setImageLogo(user.getLogo_url());
	}

	private void setViews() {
		// Price and buyer count come from the consultation fields when id is 1 and from the
		// outpatient fields otherwise. isvedio 2 then overwrites only the price. For example, id 1
		// with isvedio 2 shows the video fee next to consulting_num.
		if (id == 1) {
			tv_pic_word_price.setText(user.getConsultation_fee() + "元");
			tv_pic_word_num.setText(user.getConsulting_num() + "人购买");
		} else {
			tv_pic_word_price.setText(user.getOutpatient_fee() + "元");
			tv_pic_word_num.setText(user.getOs_appointment_num() + "人购买");
		}
		if(isvedio==2){
			tv_pic_word_price.setText(user.getVideo_fee()+"元");
		}
		tv_pic_word_realname.setText(user.getReal_name());
		tv_pic_word_subject.setText(user.getJob_title());
		String introduce = user.getIntroduce();
		if (!TextUtils.isEmpty(introduce)) {
			// The pattern strips all whitespace, line breaks included, so "a b\nc" becomes "abc".
			// MyRunnable is posted so that it runs after layout, when getLineCount reflects the
			// wrapped text.
			tv_pic_word_context.setText(introduce.replaceAll("\\s*", ""));
			tv_pic_word_context.post(new MyRunnable());
		} else {
			tv_pic_word_context.setText("暂无介绍");
		}
		// Item 1 fills the recommend field, item 3 fills yishu and item 2 fills fuwu.
		tv_pic_word_recommend.setText(user.getComment_item1_score() + "分");
		tv_pic_word_yishu.setText(user.getComment_item3_score() + "分");
		tv_pic_word_fuwu.setText(user.getComment_item2_score() + "分");
		String personal_skill = user.getPersonal_skill();
		if (!TextUtils.isEmpty(personal_skill)) {
			tv_pic_word_place.setText(personal_skill.replaceAll("\\s*", ""));
		} else {
			tv_pic_word_place.setText("暂无介绍");
		}

	}

	private void addListener() {
		leftimage.setOnClickListener(this);
		payingbtn.setOnClickListener(this);

	}

	@Override
	public void getSuccessData(String data) {
		// Empty data is ignored. With status 0, every returned entry is appended without clearing
		// first, so repeated responses add up in canResultList.
		if (!TextUtils.isEmpty(data)) {
			BaseUserEvaEntity UserEvaBase = HttpUtils.getPerson(data, BaseUserEvaEntity.class);
			int status = UserEvaBase.getStatus();
			if (status == 0) {
				List<Entity_UserEva> result = UserEvaBase.getResult().getResult();
				for (Entity_UserEva eue : result) {
					canResultList.add(eue);
				}
				result.size();
				setEvaList();
			} else {
				ShowUtils.showMsg(this, "获取评价列表失败");
			}

		}
	}

	private void setEvaList() {
		// The first call creates the adapter over canResultList. Later calls only notify it, which
		// works because the adapter was given this same list instance.
		if (adapter == null) {
			adapter = new DoctorEvaListAdpater(this, canResultList);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String data) {
		Log.i("getFailureData", data);
	}

	class MyRunnable implements Runnable {

		public MyRunnable() {
			;
		}

		@Override
		public void run() {
			// More than five lines clamps the text to five and shows the toggle. Each tap switches
			// between five lines and Integer.MAX_VALUE, flips isshowall and changes the label.
			if (tv_pic_word_context.getLineCount() > 5) {
				tv_pic_word_context.setMaxLines(5);
				zhank.setVisibility(View.VISIBLE);
				zhank.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isshowall) {
							isshowall = false;
							tv_pic_word_context.setMaxLines(5);
							zhank.setText("展开全部");
						} else {
							isshowall = true;
							tv_pic_word_context.setMaxLines(Integer.MAX_VALUE);
							zhank.setText("收起");
						}
					}
				});

			} else {
				zhank.setVisibility(View.GONE);
			}
		}

	}

	public void submitOrder() {

		try {
			// Builds {array_info:{uid, contact_name, contact_tel, order_type, amount,
			// actual_amount}, array_item_list:{array_item:{item_id, item_name, supplier_id,
			// amount, actual_amount}}}. item_id and supplier_id both carry the doctor's uid.
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL, NetAddress.submitorder);
			JSONObject jsonarray = new JSONObject();
			JSONObject array_info = new JSONObject();
			JSONObject array_item_list = new JSONObject();
			JSONObject array_item = new JSONObject();
			array_info.put("uid", uids);// 客户端当前登陆用户UID
			array_info.put("contact_name", contact_name);// 联系人
			array_info.put("contact_tel", userphone);// 联系方式

			array_item.put("item_id", user.getUid());// 服务/商品id
			array_item.put("item_name", user.getReal_name());// 服务/商品名称
			array_item.put("supplier_id", user.getUid());// 服务商id，商品商id
			// Video uses order type 9 with the video fee, and everything else uses 5 with the
			// consultation fee. The same fee goes into amount and actual_amount at both the info
			// and the item level.
			if(isvedio==2){
				array_info.put("order_type", 9); // 订单类型 5图文，9 视频
				array_item.put("amount", user.getVideo_fee());
				array_item.put("actual_amount", user.getVideo_fee());
				array_info.put("amount", user.getVideo_fee());
				array_info.put("actual_amount", user.getVideo_fee());
			}else{
				array_info.put("order_type", 5); // 订单类型 5图文，9 视频
				array_item.put("amount", user.getConsultation_fee());
				array_item.put("actual_amount", user.getConsultation_fee());// 订单实付款
				array_info.put("amount", user.getConsultation_fee());
				array_info.put("actual_amount", user.getConsultation_fee());
			}
			array_item_list.put("array_item", array_item);
			jsonarray.put("array_info", array_info);
			jsonarray.put("array_item_list", array_item_list);
			Log.i("inff", jsonarray.toString());
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					if (!TextUtils.isEmpty(data)) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							int state = jsonObject.getInt("status");
							if (state == 0) {

								String ordernumber = jsonObject.getString("result");
								// Keeps only the text before the first "|", so "20001|x" becomes
								// "20001". With no "|", indexOf returns -1, substring throws, and
								// the catch below shows the failure message.
								ordernumber = ordernumber.substring(0, ordernumber.indexOf("|"));
								Intent intent = new Intent(Activity_ImageContentTalk.this,
										Activity_ChangerPayMode.class);
								if(isvedio==2){
									intent.putExtra("price", user.getVideo_fee() + "");
									intent.putExtra("name", "视频门诊" + user.getReal_name());
								}else{
									intent.putExtra("price", user.getConsultation_fee() + "");
									intent.putExtra("name", "图文咨询" + user.getReal_name());
								}
								intent.putExtra("ordernum", ordernumber);
							
								// This screen is closed as the pay-mode screen opens, so going
								// back from payment does not return here.
								finish();
								startActivity(intent);
							} else {
								ShowUtils.showMsg(Activity_ImageContentTalk.this, "订单提交失败");
							}
						} catch (Exception e) {
							ShowUtils.showMsg(Activity_ImageContentTalk.this, "订单提交失败");
						}
					}
				}

				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
				}
			});
			// The anonymous callback above handles the reply, not this activity. An exception
			// while building the JSON is swallowed without any message.
			sendRequest.sendPost(url, jsonarray, this);
		} catch (Exception e) {
		}
	}

}

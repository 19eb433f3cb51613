/*
 * Builds a doctor's profile screen from two server answers and keeps its collect label in step
 * with the server. init registers the click handler and starts both requests: the profile answer
 * comes back through getSuccessData and fills every section through showDoctor, and the gallery
 * answer comes back through returnmienData. The doctor field stays null until a profile answer is
 * accepted, so sharing and every paid or asking action check it first. onResume re-reads the login
 * state and asks is_collect again. Adding or cancelling a collection asks is_collect once more, so
 * iscolleat and the label follow the server rather than the tap.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.ViewPagerDoImageAdapter;
import com.dorlarex.muyin.engien.Request_Mien_Data;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.myinterface.Return_MienData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A doctor's page (extra "UID", int): the doctor read with getUserData, the photos and video of
 * mycard_list (utype 6, table_item_type 1) in a pager, the services with their fees (图文咨询 and
 * 视频问诊 through Activity_ImageContentTalk, 门诊预约 through its booking), the introduction, the
 * ratings with the link to all comments, collecting (collect type 5, bid = UID), sharing, 送心意
 * and a free question to this doctor. Buying and asking need a login as an ordinary user.
 */
public class Activity_DoctorDeltais extends BaseActivity implements SendRequest.GetData,
		Return_MienData {

	/** Collection type of a doctor (Activity_ColletList opens this screen for it). */
	private static final int COLLECT_TYPE_DOCTOR = 5;

	private ImageView collectback, shared;
	private TextView texttitle, collecttext;
	private ViewPager viewpager;
	private LinearLayout point_layout;
	private ImageView iv_doctor_logo;
	private TextView tv_doctor_name_subject, tv_doctor_hospital, tv_doctor_motto,
			tv_doctor_subject;
	private Button doudourenzbtn, sendlovebtn, nobtn;
	// view1
	private TextView tv_doctor_content, zhankall, tv_doctor_place;
	// view2
	private LinearLayout layoutMore;
	private TextView textviewpingk;
	private TextView tv_doctor_recommend, tv_doctor_recommend_dd, tv_doctor_service,
			tv_doctor_service_dd, tv_doctor_level, tv_doctor_same_level;
	// view3
	private LinearLayout imagecontenttalk, Outpatient_appointment, videopatient_appointment;
	private TextView tv_doctor_pic_price, tv_doctor_buy_score, tv_doctor_out_price,
			tv_doctor_out_buy, tv_doctor_video_price, tv_doctor_video_buy, tv_out_ood,
			tv_video_ood, hosppitdetils;

	/**
	 * 0 when the intent carries no "UID" extra, and this value is sent in every request as is.
	 */
	private int doctorUid;
	/**
	 * Null until getSuccessData accepts an answer, and a rejected later answer leaves the previous
	 * value in place.
	 */
	private User doctor;
	/**
	 * Read again on every resume; an empty value means no login, which canUse, the collect tap and
	 * getIsColleat all test.
	 */
	private String userId;
	private int userType;
	/** True after an is_collect answer with status 1. */
	private boolean iscolleat;
	/**
	 * Toggled by the expand link and reset to false whenever showIntroduce runs again.
	 */
	private boolean contentExpanded;
	/**
	 * One dot per gallery page, rebuilt on each gallery answer; setPoint indexes it by page
	 * position.
	 */
	private ImageView[] points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctordeltais2);
		// getIntExtra returns the given default, so a missing extra gives 0.
		doctorUid = getIntent().getIntExtra("UID", 0);
	}

	@Override
	protected void init() {
		collectback = (ImageView) findViewById(R.id.collectback);
		shared = (ImageView) findViewById(R.id.shared);
		texttitle = (TextView) findViewById(R.id.texttitle);
		collecttext = (TextView) findViewById(R.id.collecttext);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		point_layout = (LinearLayout) findViewById(R.id.point_layout);
		iv_doctor_logo = (ImageView) findViewById(R.id.iv_doctor_logo);
		tv_doctor_name_subject = (TextView) findViewById(R.id.tv_doctor_name_subject);
		tv_doctor_hospital = (TextView) findViewById(R.id.tv_doctor_hospital);
		tv_doctor_motto = (TextView) findViewById(R.id.tv_doctor_motto);
		tv_doctor_subject = (TextView) findViewById(R.id.tv_doctor_subject);
		doudourenzbtn = (Button) findViewById(R.id.doudourenzbtn);
		sendlovebtn = (Button) findViewById(R.id.sendlovebtn);
		nobtn = (Button) findViewById(R.id.nobtn);

		tv_doctor_content = (TextView) findViewById(R.id.tv_doctor_content);
		zhankall = (TextView) findViewById(R.id.zhankall);
		tv_doctor_place = (TextView) findViewById(R.id.tv_doctor_place);

		layoutMore = (LinearLayout) findViewById(R.id.layoutMore);
		textviewpingk = (TextView) findViewById(R.id.textviewpingk);
		tv_doctor_recommend = (TextView) findViewById(R.id.tv_doctor_recommend);
		tv_doctor_recommend_dd = (TextView) findViewById(R.id.tv_doctor_recommend_dd);
		tv_doctor_service = (TextView) findViewById(R.id.tv_doctor_service);
		tv_doctor_service_dd = (TextView) findViewById(R.id.tv_doctor_service_dd);
		tv_doctor_level = (TextView) findViewById(R.id.tv_doctor_level);
		tv_doctor_same_level = (TextView) findViewById(R.id.tv_doctor_same_level);

		imagecontenttalk = (LinearLayout) findViewById(R.id.imagecontenttalk);
		Outpatient_appointment = (LinearLayout) findViewById(R.id.Outpatient_appointment);
		videopatient_appointment = (LinearLayout) findViewById(R.id.videopatient_appointment);
		tv_doctor_pic_price = (TextView) findViewById(R.id.tv_doctor_pic_price);
		tv_doctor_buy_score = (TextView) findViewById(R.id.tv_doctor_buy_score);
		tv_doctor_out_price = (TextView) findViewById(R.id.tv_doctor_out_price);
		tv_doctor_out_buy = (TextView) findViewById(R.id.tv_doctor_out_buy);
		tv_doctor_video_price = (TextView) findViewById(R.id.tv_doctor_video_price);
		tv_doctor_video_buy = (TextView) findViewById(R.id.tv_doctor_video_buy);
		tv_out_ood = (TextView) findViewById(R.id.tv_out_ood);
		tv_video_ood = (TextView) findViewById(R.id.tv_video_ood);
		hosppitdetils = (TextView) findViewById(R.id.hosppitdetils);

		texttitle.setText("医生详情");
		// Gathering the views lets one loop make this activity the listener for all of them;
		// onClick then tells them apart by id.
		View[] clickable = { collectback, shared, collecttext, doudourenzbtn, sendlovebtn, nobtn,
				zhankall, layoutMore, imagecontenttalk, Outpatient_appointment,
				videopatient_appointment };
		for (int i = 0; i < clickable.length; i++) {
			clickable[i].setOnClickListener(this);
		}
		// The two requests run independently, and either answer may arrive first; the gallery
		// never reads the doctor field.
		getDoctor();
		new Request_Mien_Data(this, this).getMineListData(6, 1, false, doctorUid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again: the user may have logged in from this screen.
		userId = PreferenceUtils.getPreference("user_id");
		// Read under the key "suerType" with 0 when nothing is stored; canUse compares it against
		// 6 and 2.
		userType = PreferenceUtils.getInt("suerType", 0);
		// Asking on each resume updates the label after a login started from this screen.
		getIsColleat();
	}

	/**
	 * The doctor's data (getUserData); the answer comes to getSuccessData.
	 */
	private void getDoctor() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.getUserData);
			JSONObject object = new JSONObject();
			object.put("uid", doctorUid);
			// This activity is the callback, so the answer lands in getSuccessData or
			// getFailureData.
			new SendRequest(this, this).sendPost(url, object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data + "");
		if (TextUtils.isEmpty(data)) {
			ShowUtils.showMsg(this, "未加载到医生信息");
			return;
		}
		try {
			UserDataEntity entity = HttpUtils.getPerson(data, UserDataEntity.class);
			// Only status 0 with a non-null user is shown, and an unparsable answer falls into the
			// catch below with the same message.
			if (entity != null && entity.getStatus() == 0 && entity.getList() != null) {
				doctor = entity.getList();
				showDoctor(doctor);
			} else {
				ShowUtils.showMsg(this, "未加载到医生信息");
			}
		} catch (Exception e) {
			ShowUtils.showMsg(this, "未加载到医生信息");
		}
	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "未加载到医生信息");
	}

	private void showDoctor(User user) {
		String logo = user.getLogo_url();
		if (TextUtils.isEmpty(logo)) {
			iv_doctor_logo.setImageResource(R.drawable.touxiang);
		} else {
			ImageLoader.getInstance().displayImage(logo, iv_doctor_logo,
					ImageLoaderoptionsRound.getDisPlay());
		}
		// Two spaces join name and title: "张三" with "主任医师" gives "张三  主任医师"; a null name with a
		// title leaves "  主任医师".
		String name = text(user.getReal_name());
		if (!TextUtils.isEmpty(user.getJob_title())) {
			name = name + "  " + user.getJob_title();
		}
		tv_doctor_name_subject.setText(name);
		tv_doctor_subject.setText(text(user.getSubject()));
		tv_doctor_hospital.setText(text(user.getHospital()));
		// Hiding the empty motto keeps a blank line out of the header.
		if (TextUtils.isEmpty(user.getA_proverb())) {
			tv_doctor_motto.setVisibility(View.GONE);
		} else {
			tv_doctor_motto.setVisibility(View.VISIBLE);
			tv_doctor_motto.setText(user.getA_proverb());
		}
		// Only approved doctors carry the certification mark.
		doudourenzbtn.setVisibility(user.getIs_approved() == 1 ? View.VISIBLE : View.GONE);

		showIntroduce(user);
		showRatings(user);
		showServices(user);
	}

	private void showIntroduce(User user) {
		// An empty introduction falls back to the personal skill, and "暂无简介" is shown only when
		// both are empty.
		String introduce = user.getIntroduce();
		if (TextUtils.isEmpty(introduce)) {
			introduce = user.getPersonal_skill();
		}
		tv_doctor_content.setText(TextUtils.isEmpty(introduce) ? "暂无简介" : introduce);
		// Each reload shows the text collapsed again, so the flag and the three-line limit must be
		// reset together.
		contentExpanded = false;
		tv_doctor_content.setMaxLines(3);
		// The expand link only for a text longer than the three lines shown.
		tv_doctor_content.post(new Runnable() {
			@Override
			public void run() {
				// Before any layout getLayout is null, and the link then stays hidden.
				boolean longer = tv_doctor_content.getLayout() != null
						&& tv_doctor_content.getLayout().getLineCount() > 3;
				zhankall.setVisibility(longer ? View.VISIBLE : View.GONE);
			}
		});
		// The hospital line is always shown; the address line only follows when an address is set.
		StringBuilder place = new StringBuilder("出诊医院：").append(text(user.getHospital()));
		if (!TextUtils.isEmpty(user.getAddress())) {
			place.append("\n医院地址：").append(user.getAddress());
		}
		tv_doctor_place.setText(place.toString());
	}

	private void showRatings(User user) {
		// Each score shows both as a number and as stars: 4.5 gives "4.5" and, rounded to 5,
		// "★★★★★".
		tv_doctor_recommend.setText(score(user.getComment_item1_score()));
		tv_doctor_recommend_dd.setText(stars(user.getComment_item1_score()));
		tv_doctor_service.setText(score(user.getComment_item2_score()));
		tv_doctor_service_dd.setText(stars(user.getComment_item2_score()));
		tv_doctor_level.setText(score(user.getComment_item3_score()));
		tv_doctor_same_level.setText(stars(user.getComment_item3_score()));
		String total = user.getComment_total_count();
		// A count of "12" reads "共12条评价"; without a count the link keeps a generic text.
		textviewpingk.setText(TextUtils.isEmpty(total) ? "查看全部评价" : "共" + total + "条评价");
	}

	/**
	 * Fees as set on the pricing screen (Activity_DJSZ); booking and video only when opened
	 * there (is_open_res, is_video).
	 */
	private void showServices(User user) {
		// The consultation price is always shown, with money dropping whole-number decimals: 50.0
		// shows "￥50/次".
		tv_doctor_pic_price.setText("￥" + money(user.getConsultation_fee()) + "/次");
		tv_doctor_buy_score.setText("已服务" + user.getConsulting_num() + "人");
		if (user.getIs_opne_res() == 1) {
			tv_doctor_out_price.setText("￥" + money(user.getOutpatient_fee()) + "/次");
			tv_doctor_out_buy.setText("已预约" + user.getOs_appointment_num() + "人");
			// The dark or grey caption colour marks whether the service is open, and the price is
			// cleared when it is closed.
			tv_out_ood.setTextColor(0xFF333333);
		} else {
			tv_doctor_out_price.setText("");
			tv_doctor_out_buy.setText("暂未开放预约");
			tv_out_ood.setTextColor(0xFF999999);
		}
		if (user.getIs_video() == 1) {
			tv_doctor_video_price.setText("￥" + money(user.getVideo_fee()) + "/次");
			tv_doctor_video_buy.setText("视频问诊，足不出户见医生");
			tv_video_ood.setTextColor(0xFF333333);
		} else {
			tv_doctor_video_price.setText("");
			tv_doctor_video_buy.setText("暂未开通");
			tv_video_ood.setTextColor(0xFF999999);
		}
		// Subject is always the first line, with phone and profile lines added only when set.
		StringBuilder details = new StringBuilder();
		details.append("科室：").append(text(user.getSubject()));
		if (!TextUtils.isEmpty(user.getSection_phone())) {
			details.append("\n科室电话：").append(user.getSection_phone());
		}
		if (!TextUtils.isEmpty(user.getClinic_profile())) {
			details.append("\n科室简介：").append(user.getClinic_profile());
		}
		hosppitdetils.setText(details.toString());
	}

	/**
	 * The gallery of Request_Mien_Data: hidden while there is nothing to show.
	 */
	@Override
	public void returnmienData(List<PersonElegantEntity> list, int status) {
		// The pager's parent is hidden or shown as one block, so the dots go with it.
		View gallery = (View) viewpager.getParent();
		// An answer arriving after the screen started finishing is not applied.
		if (list == null || list.size() == 0 || isFinishing()) {
			gallery.setVisibility(View.GONE);
			return;
		}
		gallery.setVisibility(View.VISIBLE);
		viewpager.setAdapter(new ViewPagerDoImageAdapter(this, list, getSupportFragmentManager()));
		point_layout.removeAllViews();
		points = new ImageView[list.size()];
		// Dots are 8 dp in pixels with half that as margin on each side: at density 2.0 that is 16
		// px dots 8 px apart from each neighbour's edge.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < points.length; i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			point.setLayoutParams(params);
			point_layout.addView(point);
			points[i] = point;
		}
		// One page needs no dots.
		point_layout.setVisibility(points.length > 1 ? View.VISIBLE : View.GONE);
		// The pager starts on page 0, so the first dot is lit before any swipe.
		setPoint(0);
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPoint(position);
			}
		});
	}

	/**
	 * Expects points to hold one dot per page; returnmienData builds it before calling here.
	 */
	private void setPoint(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == position ? R.drawable.ic_viewpager_select
					: R.drawable.ic_viewpager_noselect);
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that only need setClass and extras; the other cases build their own
		// intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.collectback:
			finish();
			break;
		case R.id.shared:
			share();
			break;
		case R.id.collecttext:
			// A logged-out tap opens the login screen; otherwise the action follows iscolleat,
			// which reflects the last is_collect answer.
			if (TextUtils.isEmpty(userId)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (iscolleat) {
				cancleColleat();
			} else {
				addCollet();
			}
			break;
		case R.id.zhankall:
			// Integer.MAX_VALUE lifts the line limit, and the link text flips to match the new
			// state.
			contentExpanded = !contentExpanded;
			tv_doctor_content.setMaxLines(contentExpanded ? Integer.MAX_VALUE : 3);
			zhankall.setText(contentExpanded ? "收起" : "展开全部");
			break;
		case R.id.layoutMore:// 全部评价
			intent.setClass(this, Activity_DoctorEvaList.class);
			intent.putExtra("UID", doctorUid);
			startActivity(intent);
			break;
		case R.id.doudourenzbtn:// 豆豆认证
			startActivity(new Intent(this, Activity_RenZ.class));
			break;
		case R.id.sendlovebtn:// 送心意
			if (canUse()) {
				intent.setClass(this, Activity_SendLove.class);
				// Passing the User as an extra needs it to be Serializable or Parcelable.
				intent.putExtra("user", doctor);
				startActivity(intent);
			}
			break;
		case R.id.nobtn:// 免费提问, to this doctor
			if (canUse()) {
				intent.setClass(this, Activity_FreeQuiz.class);
				intent.putExtra("qid", 0);
				intent.putExtra("to_uid", doctorUid);
				startActivity(intent);
			}
			break;
		case R.id.imagecontenttalk:// 图文咨询
			if (canUse()) {
				toService(1, 1);
			}
			break;
		case R.id.Outpatient_appointment:// 门诊预约
			if (canUse()) {
				// canUse has already made sure doctor is non-null here.
				if (doctor.getIs_opne_res() == 1) {
					toService(2, 1);
				} else {
					ShowUtils.showMsg(this, "该医生暂未开放门诊预约");
				}
			}
			break;
		case R.id.videopatient_appointment:// 视频问诊: ordered like 图文咨询, as video
			if (canUse()) {
				if (doctor.getIs_video() == 1) {
					toService(1, 2);
				} else {
					ShowUtils.showMsg(this, "该医生暂未开通视频问诊");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Activity_ImageContentTalk: id 1 orders a consultation (isvedio 2: by video), id 2 books the
	 * outpatient service.
	 */
	private void toService(int id, int isvedio) {
		// The three services map to (id, isvedio) as 图文咨询 (1, 1), 门诊预约 (2, 1) and 视频问诊 (1, 2).
		Intent intent = new Intent(this, Activity_ImageContentTalk.class);
		intent.putExtra("id", id);
		intent.putExtra("user", doctor);
		intent.putExtra("isvedio", isvedio);
		startActivity(intent);
	}

	/**
	 * Logged in, as an ordinary user (doctors and institutions cannot buy or ask), and the doctor
	 * is loaded.
	 */
	private boolean canUse() {
		// Checked in order of login, then identity, then loaded doctor; the first failing check
		// shows its message and stops.
		if (TextUtils.isEmpty(userId)) {
			ShowUtils.showMsg(this, "请先登录！");
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		if (userType == 6 || userType == 2) {
			ShowUtils.showMsg(this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
			return false;
		}
		// A tap before the profile arrived starts another load, so a later tap can pass.
		if (doctor == null) {
			ShowUtils.showMsg(this, "医生信息加载中，请稍候");
			getDoctor();
			return false;
		}
		return true;
	}

	private void share() {
		if (doctor == null) {
			ShowUtils.showMsg(this, "医生信息加载中，请稍候");
			return;
		}
		// Null parts become empty strings, so a missing title leaves a trailing space.
		String title = text(doctor.getReal_name()) + " " + text(doctor.getJob_title());
		// Without an introduction the share text is the hospital and subject.
		String content = TextUtils.isEmpty(doctor.getIntroduce()) ? text(doctor.getHospital())
				+ " " + text(doctor.getSubject()) : doctor.getIntroduce();
		ShareUtils.getInstance().initShare(content, title,
				NetAddress.WEB_HOME_URL + "user/doctor_details/" + doctorUid,
				doctor.getLogo_url(), this);
		// initShare must come first, since openShare takes no content of its own.
		ShareUtils.openShare();
	}

	/**
	 * is_collect: status 1 means collected.
	 */
	private void getIsColleat() {
		// Without a login no request is sent and the label goes back to "收藏".
		if (TextUtils.isEmpty(userId)) {
			setCollected(false);
			return;
		}
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.is_collect);
			JSONObject object = new JSONObject();
			object.put("uid", userId);
			object.put("type", COLLECT_TYPE_DOCTOR);
			object.put("bid", doctorUid);
			new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					try {
						// A missing or unparsable status counts as not collected.
						setCollected(new JSONObject(data).getInt("status") == 1);
					} catch (Exception e) {
						setCollected(false);
					}
				}

				// A failed request leaves the label and iscolleat as they were.
				@Override
				public void getFailureData(String data) {
				}
			}).sendPostRequest(url, object, this, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only place that changes iscolleat, and it always updates the label with it.
	 */
	private void setCollected(boolean collected) {
		iscolleat = collected;
		collecttext.setText(collected ? "已收藏" : "收藏");
	}

	private void addCollet() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.add_collect);
			JSONObject object = new JSONObject();
			object.put("uid", userId);
			object.put("type", COLLECT_TYPE_DOCTOR);
			object.put("bid", doctorUid);
			// Sends the doctor's name when loaded, or an empty name otherwise.
			object.put("bname", doctor == null ? "" : text(doctor.getReal_name()));
			new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					try {
						JSONObject object = new JSONObject(data);
						// The server's own message is shown if present, with "收藏成功" otherwise.
						ShowUtils.showMsg(Activity_DoctorDeltais.this,
								object.optString("message", "收藏成功"));
					} catch (Exception e) {
						ShowUtils.showMsg(Activity_DoctorDeltais.this, "添加收藏失败！");
					}
					// Asked again even after the error message, so the label shows what the server
					// holds.
					getIsColleat();
				}

				@Override
				public void getFailureData(String data) {
					// No re-query here, so the label keeps its previous state.
					ShowUtils.showMsg(Activity_DoctorDeltais.this, "添加收藏失败！");
				}
			}).sendPost(url, object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel_collect_bid: status 0 means removed.
	 */
	private void cancleColleat() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.cancel_collect_bid);
			JSONObject object = new JSONObject();
			// Unlike add and is_collect, the cancel request sends no collection type, only user
			// and doctor.
			object.put("uid", userId);
			object.put("bid", doctorUid);
			new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					// Any parse error or status other than 0 counts as not removed.
					boolean removed = false;
					try {
						removed = new JSONObject(data).getInt("status") == 0;
					} catch (Exception e) {
						removed = false;
					}
					ShowUtils.showToast(Activity_DoctorDeltais.this, removed ? "取消收藏成功"
							: "取消收藏失败", R.drawable.ic_launcher, Gravity.CENTER);
					// Re-query, so a failed cancel leaves the label showing "已收藏".
					getIsColleat();
				}

				@Override
				public void getFailureData(String data) {
					ShowUtils.showToast(Activity_DoctorDeltais.this, "取消收藏失败",
							R.drawable.ic_launcher, Gravity.CENTER);
				}
			}).sendPost(url, object, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps "null" out of the texts built by concatenation.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static String score(float value) {
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.1f", value);
	}

	/**
	 * A 0-5 score as five stars, rounded to whole stars.
	 */
	private static String stars(float value) {
		// Math.round then a clamp to 0..5: 3.4 gives 3 and "★★★☆☆", 6.2 gives 5, and a negative
		// score gives five empty stars.
		int full = Math.max(0, Math.min(5, Math.round(value)));
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			stars.append(i < full ? '★' : '☆');
		}
		return stars.toString();
	}

	private static String money(float value) {
		// A whole fee drops its decimals, so 50.0 gives "50"; any other fee keeps two, so 19.9
		// gives "19.90".
		if (value == (long) value) {
			return String.valueOf((long) value);
		}
		return String.format(Locale.US, "%.2f", value);
	}
}

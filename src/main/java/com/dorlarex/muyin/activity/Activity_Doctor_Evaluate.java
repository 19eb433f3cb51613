/*
 * Shows a form for rating a doctor and sending a written comment about them. The doctor's id comes
 * from the "uid" intent extra and is used twice: to load the doctor's profile (name, job title,
 * profile text, avatar) and as the target of the comment. The three rating bars feed integer
 * scores into fields, and submitting posts those scores, the text and the logged-in user's id from
 * preferences. A status of 0 in the reply opens a dialog that either closes this screen together
 * with Activity_FreeQuiz or opens Activity_SendLove with the loaded doctor. The activity is itself
 * the callback for the profile request, while the comment request uses its own anonymous callback.
 */
package com.dorlarex.muyin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.manager.AppManger;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONObject;

/**
 * 功 能：医生评价
 */
public class Activity_Doctor_Evaluate extends BaseActivity implements RatingBar.OnRatingBarChangeListener, SendRequest.GetData {
	private DisplayImageOptions options;
	private ImageLoader loader;
	private TextView doctormessage;
	private TextView doctorname;
	private ImageView doctorheand;
	private ImageView leftImage;
	private ImageView rightimage;
	private TextView title;
	private EditText editdoctorp;
	private RatingBar ratingbarman;
	private RatingBar ratingbarservice;
	private RatingBar ratinfbardoctor;
	private Button submitbtnp;
	private Dialog dialog;
	private String userId;
	private String content;
	/**
	 * The scores stay 0 until their rating bar reports a change, so untouched bars are submitted
	 * as 0.
	 */
	int manyidu;
	int service;
	int yishu;
	private Intent intent;
	/**
	 * Defaults to 0 when the extra is missing, and is then sent as both the profile lookup id and
	 * the comment's "bid".
	 */
	private int uid;
	/**
	 * Set only when the profile reply has status 0; until then it is null, and that null is what
	 * Activity_SendLove receives.
	 */
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The logged-in user's id, sent as the comment's "uid"; the doctor's id is kept separately
		// in the int field uid.
		userId = PreferenceUtils.getPreference("user_id");
		intent = getIntent();
		uid = intent.getIntExtra("uid", 0);
		// The avatar shows the touxiang drawable while loading and on failure, is cached in memory
		// and on disk, and is drawn as a circle.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		loader = ImageLoader.getInstance();
		setContentView(R.layout.activity_doctorevaluate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			this.finish();
			break;
		case R.id.submitbtnp:
			content = editdoctorp.getText().toString();
			// Only empty text blocks the submit; the ratings are not checked, so zero scores can
			// be sent.
			if (!TextUtils.isEmpty(content)) {
				submitContent();
			} else {
				ShowUtils.showMsg(this, "给医生点意见吧...");
			}
			break;
		default:
			break;
		}
	}

	public void submitContent() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COMMENT_URL, NetAddress.add_comment);
			JSONObject object = new JSONObject();
			// These constant codes are sent unchanged; only bid, uid, content and the three scores
			// vary per submit.
			object.put("type", 6);
			object.put("bid", uid);
			object.put("btype", 1);
			object.put("uid", userId);
			object.put("content", content);
			object.put("Item1score", manyidu);
			object.put("Item2score", service);
			object.put("Item3score", yishu);
			Log.i("inff", object.toString());
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);

					// An empty reply is ignored with no message, so the user sees neither the
					// dialog nor an error.
					if (!TextUtils.isEmpty(data)) {
						try {
							JSONObject object = new JSONObject(data);
							int status = object.getInt("status");
							// Any status other than 0, and any reply that fails to parse as JSON,
							// gives the same retry toast.
							if (status == 0) {
								showDiaLog();
							} else {
								ShowUtils.showMsg(Activity_Doctor_Evaluate.this, "评价失败了，再试一次吧");
							}
						} catch (Exception e) {
							ShowUtils.showMsg(Activity_Doctor_Evaluate.this, "评价失败了，再试一次吧");
						}
					}
				}

				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
					ShowUtils.showMsg(Activity_Doctor_Evaluate.this, "评价失败了，再试一次吧");
				}
			});
			sendRequest.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		doctormessage = (TextView) findViewById(R.id.doctormessage);
		doctorname = (TextView) findViewById(R.id.doctorname);
		doctorheand = (ImageView) findViewById(R.id.doctorheand);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		// The right-hand title image is hidden on this screen.
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("医生评价");
		editdoctorp = (EditText) findViewById(R.id.editdoctorp);
		ratingbarman = (RatingBar) findViewById(R.id.ratingbarman);
		ratingbarservice = (RatingBar) findViewById(R.id.ratingbarservice);
		ratinfbardoctor = (RatingBar) findViewById(R.id.ratinfbardoctor);
		submitbtnp = (Button) findViewById(R.id.submitbtnp);
		addListener();
	}

	private void addListener() {
		leftImage.setOnClickListener(this);
		ratingbarman.setOnRatingBarChangeListener(this);
		ratingbarservice.setOnRatingBarChangeListener(this);
		ratinfbardoctor.setOnRatingBarChangeListener(this);
		submitbtnp.setOnClickListener(this);
		// The profile request starts only here, after the views are bound, so setData can fill
		// them when the reply arrives.
		getUser(uid);
	}

	public void showDiaLog() {
		View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_pingjiayis, null);
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(dialogview);
		dialog.show();
		Button waitgobtn = (Button) dialogview.findViewById(R.id.waitgobtn);
		waitgobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Doctor_Evaluate.this.finish();
				// Closes this screen and asks AppManger to close Activity_FreeQuiz, then dismisses
				// the dialog.
				AppManger.getInstance().finishActivity(Activity_FreeQuiz.class);
				dialog.cancel();
			}
		});
		Button tosendlovebtn = (Button) dialogview.findViewById(R.id.tosendlovebtn);
		tosendlovebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Doctor_Evaluate.this, Activity_SendLove.class);
				// Passes whatever profile was loaded, which is null if the profile request failed.
				intent.putExtra("user", user);
				startActivity(intent);
				dialog.cancel();
			}
		});

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.ratingbarman:
			// The cast drops the fraction, so a rating of 3.5 is stored as 3.
			manyidu = (int) rating;
			break;
		case R.id.ratingbarservice:
			service = (int) rating;
			break;
		case R.id.ratinfbardoctor:
			yishu = (int) rating;
			break;
		default:
			break;
		}

	}

	public void getUser(int uid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.getUserData);
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			// Passing this activity as the callback routes the reply to getSuccessData and
			// getFailureData below; those two methods serve this request only.
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			UserDataEntity userDataEntity;
			// The reply is parsed into UserDataEntity, and on status 0 its list value is taken as
			// the doctor.
			userDataEntity = HttpUtils.getPerson(data, UserDataEntity.class);
			int status = userDataEntity.getStatus();
			if (0 == status) {
				user = userDataEntity.getList();
				setData(user);
			}
		}
	}

	private void setData(User user) {
		if (user != null) {
			String real_name = user.getReal_name();
			String clinic_profile = user.getClinic_profile();
			String jog_title = user.getJob_title();
			if (!TextUtils.isEmpty(real_name)) {
				// Name and job title are shown in one view, separated by five spaces.
				doctorname.setText(real_name + "     " + jog_title);
			}
			if (!TextUtils.isEmpty(clinic_profile)) {
				doctormessage.setText(clinic_profile);
			}
			String logo = user.getLogo_url();
			if (!TextUtils.isEmpty(logo)) {
				loader.displayImage(logo, doctorheand, options);
			} else {
				// With no logo URL, the default avatar drawable is set directly instead of going
				// through the image loader.
				doctorheand.setImageDrawable(getResources().getDrawable(R.drawable.touxiang));
			}
		}
	}

	@Override
	public void getFailureData(String data) {
		// Only a failed profile load reaches here; a failed comment submit is reported by its own
		// callback.
		ShowUtils.showMsg(this, "未加载到相关数据");
	}
}

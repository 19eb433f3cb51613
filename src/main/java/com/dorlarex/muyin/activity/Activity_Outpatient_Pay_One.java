/*
 * Runs a two-step outpatient booking screen for the doctor passed in the intent: the user picks or
 * shoots a photo, enters a description, a visit time and a phone number, and submits an
 * appointment. The photo is uploaded first, and the file record from a successful upload is stored
 * in euc. Validation needs that record before the appointment can be posted. Both the upload and
 * the appointment come back through getSuccessData, which uses reqType to tell them apart. A
 * successful appointment returns an id that submitOrder turns into a paid order, which then opens
 * the payment-mode screen.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.CameraUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Activity_Outpatient_Pay_One extends BaseActivity implements
		SendRequest.GetData, CameraUtils.RepeatUpImage {
	private TextView title, tv_date_out, tv_up_pic;
	private ImageView leftImage, rightImage, iv_up_pic;
	private Button btn_next_out;
	private int screenWidth;
	private static final int REQUEST_CAMERA = 10;
	private static final int REQUEST_ALBUM = 11;
	private File createFileName;
	private EditText et_outpatient_pay, et_tel_out;
	private DatePicker dp_select_date_dialog;
	private AlertDialog alert;
	private TimePicker tp_select_date_dialog;
	private Button btn_sure_date_dialog, btn_cannel_date_dialog;
	/**
	 * Body of the last successful upload reply; setSendAppoint refuses to submit while it is null,
	 * and its file id is sent as photo_id.
	 */
	private Entity_UpImageContext euc;
	private User user;
	private int item_id, uid;
	private String userDetail, realName, userphone, phoneCode, userDate;
	private Dialog bottom_choice_dialog;
	private int userSex;
	private RelativeLayout rl_up_pic;
	/**
	 * UPIMAGE and SUBMIT are the two values of reqType, which tells getSuccessData how to read a
	 * reply.
	 */
	private static int UPIMAGE = 1;
	private static int SUBMIT = 2;
	/**
	 * Set by whichever request was started last, so a reply is read by the type of the most recent
	 * request.
	 */
	private int reqType;
	/**
	 * Starts false and becomes true once a photo has been picked or taken; it is passed to the
	 * bottom chooser dialog.
	 */
	boolean isRepeat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outpatient_pay);
		screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
		// The doctor record comes from the "Did" extra; its uid is used both as item_id and as
		// supplier_id in the appointment.
		user = (User) getIntent().getSerializableExtra("Did");
		item_id = Integer.parseInt(user.getUid()) ;
		uid = Integer.parseInt(PreferenceUtils.getPreference("user_id"));
		realName = PreferenceUtils.getPreference("realName");
		String sex = PreferenceUtils.getPreference("userSex");
		// A missing stored sex falls back to 3 rather than failing the parse.
		if(!TextUtils.isEmpty(sex))
			userSex = Integer.parseInt(sex);
		else
			userSex=3;	
		userphone = PreferenceUtils.getPreference("user_phone_number");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 上传图片到服务器.
	 * 
	 */
	private void setImage(File createFileName) {
		// Marks the upload before sending so that getSuccessData reads the reply as an upload
		// result.
		reqType = UPIMAGE;
		// The file name is URL-encoded because it is placed into the query string. Width 500 with
		// height 0 and mode "W" are passed to the image service as they stand.
		String file_name = URLEncoder.encode(createFileName.getName());
		long file_size = createFileName.length();
		int isReSuffix = 1;
		int height = 0;
		int width = 500;
		String mark = "t";
		String mode = "W";

		String url = NetAddress
				.getPublicImageUrl(NetAddress.SERVICE_FILE,
						NetAddress.UpLoadImage) + "&ChannelNo=muying_android"
						+ "&FileName=" + file_name + "&FileSize=" + file_size
						+ "&IsReSuffix=" + isReSuffix + "&Height=" + height
						+ "&Width=" + width + "&Mark=" + mark + "&Mode=" + mode;

		SendRequest mSendRequestForUploadImage = new SendRequest(this, this);
		mSendRequestForUploadImage.submitImage(url, createFileName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.rl_up_pic:
			showBottomAlertDialog();
			break;
		case R.id.tv_date_out:
			show();
			break;
		case R.id.btn_next_out:
			setSendAppoint();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交预约信息到服务器.
	 * 
	 */
	private void setSendAppoint() {
		// Set before validation, so a rejected form still leaves reqType at SUBMIT.
		reqType = SUBMIT;
		userDetail = et_outpatient_pay.getText().toString();
		userDate = tv_date_out.getText().toString();
		phoneCode = et_tel_out.getText().toString();
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.add_appoint);
			JSONObject object = new JSONObject();
			object.put("item_id", item_id);
			object.put("uid", uid);
			// The checks run in this order and only the first failing one is shown: description,
			// uploaded photo, date, phone present, phone format.
			if (TextUtils.isEmpty(userDetail)) {
				ShowUtils.showMsg(this, "病情描述不可为空！");
			} else if (euc == null) {
				ShowUtils.showMsg(this, "请上传图片！");
			} else if (userDate.equals("医生将参考时间确定出诊时间")) {
				ShowUtils.showMsg(this, "预约日期不可为空！");
			} else if (TextUtils.isEmpty(phoneCode)) {
				ShowUtils.showMsg(this, "电话不可为空！");
			} else if (!ValidateUtil.isMobile(phoneCode)) {
				ShowUtils.showMsg(this, "您输入的手机号有误！");
			}else{
				object.put("contact_tel", phoneCode);
				object.put("contact_name", realName);
				object.put("contact_sex", userSex);
				object.put("remarks", userDetail);
				object.put("appoint_date", userDate);
				object.put("photo_id", userDate);
				object.put("item_type", 6);
				object.put("supplier_id", item_id);
				// JSONObject.put replaces the earlier photo_id entry, so the value sent is the
				// uploaded file id and not the date.
				object.put("photo_id", euc.getFileId());
				Log.i("Object", object.toString());
				SendRequest mSendRequest = new SendRequest(this, this);
				mSendRequest.sendPost(url, object, this);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 弹出时间选择dialog界面、
	 * 
	 */
	private void show() {
		View view = View.inflate(this, R.layout.dialog_select_data, null);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);// 创建对话框
		alert = alertDialog.create();// 创建对话框
		alert.show();// 显示对话框
		// The layout is set after show() so the width, screen width minus 120 pixels, applies to
		// the created window.
		alert.getWindow().setLayout(screenWidth - 120,
				LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(view);
		dp_select_date_dialog = (DatePicker) view
				.findViewById(R.id.dp_select_date_dialog);
		tp_select_date_dialog = (TimePicker) view
				.findViewById(R.id.tp_select_date_dialog);
		tp_select_date_dialog.setIs24HourView(true);
		btn_sure_date_dialog = (Button) view
				.findViewById(R.id.btn_sure_date_dialog);
		btn_cannel_date_dialog = (Button) view
				.findViewById(R.id.btn_cannel_date_dialog);
		btn_sure_date_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int y = dp_select_date_dialog.getYear();
				int m = dp_select_date_dialog.getMonth() + 1;
				// android系统月份从0开始，故要加1
				int d = dp_select_date_dialog.getDayOfMonth();
				int h = tp_select_date_dialog.getCurrentHour();
				int mm = tp_select_date_dialog.getCurrentMinute();

				// Minutes are zero-padded and hours are not: hour 9 with minute 5 gives "9:05",
				// and minute 0 gives "9:00".
				if (mm == 0) {
					tv_date_out.setText(y + "-" + m + "-" + d + " " + h
							+ ":00");
				} else {
					tv_date_out.setText(y + "-" + m + "-" + d + " " + h + ":"
							+ (mm < 10 ? "0" : "") + mm);
				}
				tv_date_out.setTextColor(getResources().getColor(
						R.color.black));
				alert.dismiss();
			}
		});
		btn_cannel_date_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	@Override
	protected void init() {
		// Registers this screen as the CameraUtils callback so that a re-upload request reaches
		// submitImage.
		CameraUtils.getInstance().RepeatUpImage(this);
		title = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImage = (ImageView) findViewById(R.id.rightimage);
		tv_date_out = (TextView) findViewById(R.id.tv_date_out);
		tv_up_pic = (TextView) findViewById(R.id.tv_up_pic);
		iv_up_pic = (ImageView) findViewById(R.id.iv_up_pic);
		et_outpatient_pay = (EditText) findViewById(R.id.et_outpatient_pay);
		et_tel_out = (EditText) findViewById(R.id.et_tel_out);
		btn_next_out = (Button) findViewById(R.id.btn_next_out);
		rl_up_pic = (RelativeLayout) findViewById(R.id.rl_up_pic);
		title.setText("门诊预约");
		rightImage.setVisibility(View.GONE);
		setListeners();
	}

	private void setListeners() {
		leftImage.setOnClickListener(this);
		btn_next_out.setOnClickListener(this);
		tv_date_out.setOnClickListener(this);
		tv_up_pic.setOnClickListener(this);
		rl_up_pic.setOnClickListener(this);
	}

	/**
	 * 底部对话框显示
	 */
	private void showBottomAlertDialog() {
		CameraUtils.getInstance().showBottomAlertDialog(this,isRepeat);
	}

	/**
	 * Turns an album or camera result into a preview and a saved scaled file, then starts its
	 * upload.
	 */
	public void getImagePath(Intent data, int requestCode) {
		if (requestCode == REQUEST_ALBUM) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					if (bitmap == null) {
						return;
					}
					// Album images are shrunk by different factors per axis, for example 1200×1600
					// becomes 400×400, so the aspect ratio can change.
					Bitmap sBitmap = Bitmap.createScaledBitmap(bitmap,
							bitmap.getWidth() / 3, bitmap.getHeight() / 4, true);
					iv_up_pic.setImageBitmap(sBitmap);
					iv_up_pic.setVisibility(View.VISIBLE);
					String saveScalePhoto = CameraUtils.getInstance().saveScalePhoto(
							sBitmap);
					createFileName = new File(saveScalePhoto);
					isRepeat=true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {

			// The camera branch reads the shot from CameraUtils.pathImage and does nothing if
			// external storage is not mounted.
			String cameraState = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(cameraState)) {
				return;
			}
			// The camera image is loaded at screen width by half the screen width before it is
			// saved for upload.
			Bitmap engravedImg = CameraUtils.getInstance().getBitmapFromUrl(
					CameraUtils.pathImage, screenWidth, screenWidth / 2);
			String saveScalePhoto = CameraUtils.getInstance().saveScalePhoto(
					engravedImg);
			iv_up_pic.setImageBitmap(engravedImg);
			iv_up_pic.setVisibility(View.VISIBLE);
			createFileName = new File(saveScalePhoto);
			isRepeat=true;
		}
		// Reached after both branches unless one returned early. When the album data is null,
		// whatever file createFileName already holds is passed on.
		setImage(createFileName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks are ignored, and both request codes go through the same
		// handler.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				getImagePath(data, requestCode);
				break;
			case REQUEST_ALBUM:
				getImagePath(data, requestCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void getSuccessData(String result) {
		if (reqType == UPIMAGE) {
			if (!TextUtils.isEmpty(result)) {
				BaseUpImageEntity getPerson = HttpUtils.getPerson(result,
						BaseUpImageEntity.class);
				int rspStatusCode = getPerson.getHead().getRspStatusCode();
				// Only code 0 stores a new upload record. Codes -1, -3 and -5 clear it, so the
				// form needs a new upload, and any other code leaves the previous record in place.
				switch (rspStatusCode) {
				case 0:
					ShowUtils.showMsg(this, "文件上传成功");
					euc = getPerson.getBody();
					break;
				case -1:
					ShowUtils.showMsg(this, "参数错误");
					euc = null;
					break;
				case -3:
					ShowUtils.showMsg(this, "非法文件格式");
					euc = null;
					break;
				case -5:
					ShowUtils.showMsg(this, "请求被拒绝，序列化参数错误");
					euc = null;
					break;

				default:
					break;
				}
				// Clears the local copy only; because reqType is UPIMAGE, the SUBMIT branch below
				// is skipped anyway.
				result = null;
			}
		}
		if (reqType == SUBMIT) {
			try {
				// A status of 0 carries the new appointment id as an integer in "result", and that
				// id becomes the order item.
				JSONObject resu = new JSONObject(result);
				int status = resu.getInt("status");
				if (status == 0) {
					int yuyueId = resu.getInt("result");
					submitOrder(yuyueId);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void getFailureData(String result) {
		// Failure replies for both the upload and the appointment are only logged, so the screen
		// does not change.
		Log.i("getFailureData", result);
	}

	/**
	 * 订购
	 * 
	 */
	public void submitOrder(int yuyueId) {

		try {
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.submitorder);
			JSONObject object = new JSONObject();
			JSONObject array_info = new JSONObject();
			JSONObject array_item_list = new JSONObject();
			JSONObject array_item = new JSONObject();

			array_info.put("uid", uid);
			array_info.put("contact_name", realName);
			// The order contact phone is the stored account phone, not the number typed into the
			// form.
			array_info.put("contact_tel", userphone);

			array_item.put("item_id", yuyueId);

			array_item.put("item_name", user.getReal_name());
			array_item.put("supplier_id", user.getUid());
			array_info.put("order_type", 4);
			array_item.put("amount", user.getOutpatient_fee());
			array_item.put("actual_amount", user.getOutpatient_fee());
			array_info.put("amount", user.getOutpatient_fee());
			array_info.put("actual_amount", user.getOutpatient_fee());

			// The single item is nested under array_item_list.array_item, beside array_info, which
			// holds the buyer, the order type 4 and the totals.
			array_item_list.put("array_item", array_item);

			object.put("array_info", array_info);
			object.put("array_item_list", array_item_list);
			Log.i("inff", object.toString());

			// A separate callback handles the order reply, so it does not depend on reqType.
			SendRequest request = new SendRequest(this,
					new SendRequest.GetData() {

						@Override
						public void getSuccessData(String result) {
							if (!TextUtils.isEmpty(result)) {
								try {
									JSONObject resu = new JSONObject(result);
									int status = resu.getInt("status");

									if (status == 0) {
										String ordernumber = resu
												.getString("result");
										// Keeps the text before the first "|", so "A123|xyz" gives
										// "A123". Without a "|" the substring call throws, the
										// catch swallows it, and the screen stays open.
										ordernumber = ordernumber
												.substring(
														0,
														ordernumber
																.indexOf("|"));
										Intent intent = new Intent(
												Activity_Outpatient_Pay_One.this,
												Activity_ChangerPayMode.class);
										intent.putExtra("price", user
												.getOutpatient_fee() + "");
										intent.putExtra("name", "预约"
												+ user.getReal_name());
										intent.putExtra("ordernum",
												ordernumber);
										// This screen is finished before the payment-mode screen
										// starts, so going back from payment skips the form.
										finish();
										startActivity(intent);
									}
								} catch (Exception e) {

								}
							}
						}

						@Override
						public void getFailureData(String result) {
							Log.i("inff", result);
						}

					});
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}

	}

	@Override
	public void submitImage() {
		if (createFileName != null && !createFileName.equals("")) {
			setImage(createFileName);
		}
	}

}

/*
 * Lets the user score a service on up to six rating rows, attach images and post a comment.
 * onCreate reads the bid, serviceId, btype and isHomemakin extras. setListeners then shows either
 * one fixed row or the rows that getList and setVils build from the server's item list. Picked or
 * captured images go through showBottomAlertDialog, onActivityResult, getImagePath and
 * submitImage. UploadFileData collects the returned file ids in mStrB and posts to handler, which
 * fills the previews. submitData sends the ratings, text and ids, and the shared field type tells
 * the reply callbacks whether a list reply or a submit reply arrived.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_UpLoadFile;
import com.dorlarex.muyin.entity.BasePingJ;
import com.dorlarex.muyin.entity.PJEntity;
import com.dorlarex.muyin.myinterface.Return_UploadFile_Data;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.sendnetrequest.SendRequest.GetData;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Activity_Evaluete extends BaseActivity implements
		OnRatingBarChangeListener, GetData, Return_UploadFile_Data {

	/**
	 * The six bars pair by number with linea1..6 rows and ptext1..6 labels; onRatingChanged tells
	 * them apart only by view id.
	 */
	private RatingBar pratingbar1;
	private RatingBar pratingbar2;
	private RatingBar pratingbar3;
	private RatingBar pratingbar4;
	private RatingBar pratingbar5;
	private RatingBar pratingbar6;
	private TextView title;
	private ImageView leftImage;
	private ImageView rightImage;
	private LinearLayout linea1, linea2, linea3, linea4, linea5, linea6;
	private EditText test_components;
	private Button submitbtn;
	private ImageView addpinglunimage, addpinglunimage1, addpinglunimage2;
	/**
	 * Each value holds the latest score of its bar, seeded in init and updated in onRatingChanged;
	 * rows past the number of items are forced to 0 so they post 0.
	 */
	private float rating1, rating2, rating3, rating4, rating5, rating6;
	private TextView ptext1, ptext2, ptext3, ptext4, ptext5, ptext6;
	private String uid;
	/**
	 * serviceid is sent under the JSON key "type" in both requests; both ids default to 0 when the
	 * extra is missing.
	 */
	private int serviceid, bid;
	private String btype, content;
	private Dialog bottom_choice_dialog;
	/**
	 * Passed to startActivityForResult and matched in onActivityResult to route the result to the
	 * album or camera branch.
	 */
	private static final int REQUEST_CAMERA = 10, REQUEST_ALBUM = 11;
	/**
	 * Set to 1 before the item list request and 2 before the submit, so getSuccessData and
	 * getFailureData parse whichever reply arrived; at 0 neither branch runs.
	 */
	private int type;
	/**
	 * When true, no item list is fetched and a single row with a fixed label is used.
	 */
	private boolean isHomemakin;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any upload can start; this activity is both the context and the
		// Return_UploadFile_Data callback that receives file ids.
		mRequest = new Request_UpLoadFile(this, this);
		intent = getIntent();
		bid = intent.getIntExtra("bid", 0);
		serviceid = intent.getIntExtra("serviceId", 0);
		btype = intent.getStringExtra("btype");
		isHomemakin = intent.getBooleanExtra("isHomemakin", false);
		setContentView(R.layout.activity_evaluate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a user who logs in through the LoginActivity started by
		// submitData has the new id once they return here.
		uid = PreferenceUtils.getPreference("user_id");
	}

	@Override
	public void onClick(View v) {
		// Only leftimage, submitbtne and addpinglunimage register this listener in setListeners;
		// the two extra preview images never reach here.
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.addpinglunimage:
			showBottomAlertDialog();
			break;
		case R.id.submitbtne:
			submitData();
			break;

		default:
			break;
		}
	}

	private void showBottomAlertDialog() {
		// A menu still on screen is dismissed and dropped first, so repeated taps never stack two
		// dialogs.
		if (null != bottom_choice_dialog && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);

		bottom_choice_dialog.show();
		// 宽度设为屏幕宽度
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
				.getAttributes();
		// Stretches the dialog to the full screen width so it spans the bottom edge.
		lp.width = ScreenUtils.getInstance(this).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		// 设置底部显示
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 设置内容页
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用相机
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With no output extra, the camera returns only a small thumbnail in the "data"
				// extra, which the camera branch of getImagePath reads.
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_file_selected = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_file_select);
		btn_file_selected.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择文件
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// From KitKat the document picker is used; older versions fall back to
				// GET_CONTENT. Both return a content Uri through data.getData().
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					intent.setAction(Intent.ACTION_GET_CONTENT);
				else
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				startActivityForResult(intent, REQUEST_ALBUM);
				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_cancle = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottom_choice_dialog.dismiss();
			}
		});
	}

	/**
	 * Any code other than REQUEST_ALBUM is handled as a camera result. Both branches keep a 100x100 copy
	 * in bitmapimage for the preview and pass the unscaled bitmap on for the uploaded file.
	 */
	public void getImagePath(Intent data, int code) {
		File file = null;
		if (code == REQUEST_ALBUM) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					InputStream inputStream = this.getContentResolver()
							.openInputStream(uri);
					// decodeStream yields null for bytes that are not a decodable image, and the
					// method then returns before any preview or upload.
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					if (bitmap == null) {
						return;
					}
					// Scales to 100x100 whatever the aspect ratio, so a 400x200 image becomes a
					// squashed 100x100 preview.
					bitmapimage = Bitmap.createScaledBitmap(bitmap, 100, 100,
							true);
					file = BitmapUtils.createFileName(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// When external storage is not mounted, the camera result is dropped with no preview
			// and no upload.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				return;
			} else {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				bitmapimage = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				file = BitmapUtils.createFileName(bitmap);
			}
		}
		// The resulting file id comes back later through UploadFileData, not from this call.
		submitImage(file);
	}

	private Request_UpLoadFile mRequest;

	public void submitImage(File file) {
		mRequest.submitFile(file, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled camera or picker never reaches the upload path.
		if (resultCode == -1) {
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

	/**
	 * Holds only the most recent preview; handler shows whatever it holds when an upload success
	 * arrives.
	 */
	Bitmap bitmapimage;
	/**
	 * Grows by "id," per successful upload, for example "12,15,"; submitData trims the last comma
	 * to send "12,15".
	 */
	StringBuilder mStrB = new StringBuilder();

	/**
	 * UploadFileData posts here so preview changes run on the thread that built this handler, the
	 * one that constructed the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fills the first hidden slot in order: addpinglunimage1, then addpinglunimage2. On a
			// third upload the add button's own image is replaced instead.
			case 1:
				if (addpinglunimage1.getVisibility() == View.GONE) {
					addpinglunimage1.setVisibility(View.VISIBLE);
					addpinglunimage1.setImageBitmap(bitmapimage);
				} else {
					if (addpinglunimage2.getVisibility() == View.GONE) {
						addpinglunimage2.setVisibility(View.VISIBLE);
						addpinglunimage2.setImageBitmap(bitmapimage);
					} else {
						addpinglunimage.setImageBitmap(bitmapimage);
					}
				}
				break;
			case 2:
				// Sent by UploadFileData when the upload status is not 0.
				ShowUtils.showMsg(Activity_Evaluete.this, "\u4e0a\u4f20\u5931\u8d25!");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 提交数据
	 */
	public void submitData() {
		String url = NetAddress.getPublicUrl(NetAddress.COMMENT_URL,
				NetAddress.add_comment);
		try {
			// Text that is only spaces is not empty, so it passes the content check below.
			content = test_components.getText().toString();
			// The login check comes first: with no uid the login screen opens even if the text is
			// empty.
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(this, LoginActivity.class));
				ShowUtils.showMsg(this, "\u8bf7\u5148\u767b\u5f55\uff01");
			} else if (TextUtils.isEmpty(content)) {
				ShowUtils.showMsg(this, "\u7ed9\u70b9\u610f\u89c1\u5427\uff01");
			} else {
				JSONObject object = new JSONObject();
				// Here the key "type" carries serviceid, not the request field type, which is set
				// further down.
				object.put("type", serviceid);
				object.put("btype", btype);
				object.put("uid", uid);
				object.put("bid", bid);
				// Scores are posted as floats, such as 3.5 for three and a half stars, and 0 for
				// rows that are hidden or never touched.
				object.put("item1score", rating1);
				object.put("item2score", rating2);
				object.put("item3score", rating3);
				object.put("item4score", rating4);
				object.put("item5score", rating5);
				object.put("item6score", rating6);
				object.put("content", content);
				object.put("pid", "0");
				// fid is added only after at least one upload succeeded, which also keeps the
				// substring from getting a negative end.
				if (mStrB.length() > 0) {
					// 去掉末尾的逗号
					object.put("fid", mStrB.substring(0, mStrB.length() - 1));
				}

				// Set before sending so the reply is handled as a submit and not as a list.
				type = 2;
				SendRequest request = new SendRequest(this, this);
				request.sendPost(url, object, this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		addpinglunimage1 = (ImageView) findViewById(R.id.addpinglunimage1);
		addpinglunimage2 = (ImageView) findViewById(R.id.addpinglunimage2);
		addpinglunimage = (ImageView) findViewById(R.id.addpinglunimage);
		linea1 = (LinearLayout) findViewById(R.id.linea1);
		linea2 = (LinearLayout) findViewById(R.id.linea2);
		linea3 = (LinearLayout) findViewById(R.id.linea3);
		linea4 = (LinearLayout) findViewById(R.id.linea4);
		linea5 = (LinearLayout) findViewById(R.id.linea5);
		linea6 = (LinearLayout) findViewById(R.id.linea6);
		ptext1 = (TextView) findViewById(R.id.ptext1);
		ptext2 = (TextView) findViewById(R.id.ptext2);
		ptext3 = (TextView) findViewById(R.id.ptext3);
		ptext4 = (TextView) findViewById(R.id.ptext4);
		ptext5 = (TextView) findViewById(R.id.ptext5);
		ptext6 = (TextView) findViewById(R.id.ptext6);
		pratingbar1 = (RatingBar) findViewById(R.id.pratingbar1);
		pratingbar2 = (RatingBar) findViewById(R.id.pratingbar2);
		pratingbar3 = (RatingBar) findViewById(R.id.pratingbar3);
		pratingbar4 = (RatingBar) findViewById(R.id.pratingbar4);
		pratingbar5 = (RatingBar) findViewById(R.id.pratingbar5);
		pratingbar6 = (RatingBar) findViewById(R.id.pratingbar6);
		title = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImage = (ImageView) findViewById(R.id.rightimage);
		title.setText("\u8bc4\u4ef7");
		rightImage.setVisibility(View.GONE);
		test_components = (EditText) findViewById(R.id.test_components);
		submitbtn = (Button) findViewById(R.id.submitbtne);
		// Seeds each score from the bar's starting rating in the layout, because onRatingChanged
		// fires only on later changes.
		rating1 = pratingbar1.getRating();
		rating2 = pratingbar2.getRating();
		rating3 = pratingbar3.getRating();
		rating4 = pratingbar4.getRating();
		rating5 = pratingbar5.getRating();
		rating6 = pratingbar6.getRating();
		setListeners();
	}

	private void setListeners() {
		leftImage.setOnClickListener(this);
		submitbtn.setOnClickListener(this);
		pratingbar1.setOnRatingBarChangeListener(this);
		pratingbar2.setOnRatingBarChangeListener(this);
		pratingbar3.setOnRatingBarChangeListener(this);
		pratingbar4.setOnRatingBarChangeListener(this);
		pratingbar5.setOnRatingBarChangeListener(this);
		pratingbar6.setOnRatingBarChangeListener(this);
		addpinglunimage.setOnClickListener(this);
		// Homemaking reviews make only the first row visible and zero the other five scores, so
		// the post holds one real score.
		if (isHomemakin) {
			linea1.setVisibility(View.VISIBLE);
			ptext1.setText("\u670d\u52a1\u8bc4\u5206\uff1a");
			rating2 = rating3 = rating4 = rating5 = rating6 = 0f;
		} else {
			getList();
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// One callback serves all six bars, dispatching by view id to the matching score field.
		switch (ratingBar.getId()) {
		case R.id.pratingbar1:
			rating1 = rating;
			break;
		case R.id.pratingbar2:
			rating2 = rating;
			break;
		case R.id.pratingbar3:
			rating3 = rating;
			break;
		case R.id.pratingbar4:
			rating4 = rating;
			break;
		case R.id.pratingbar5:
			rating5 = rating;
			break;
		case R.id.pratingbar6:
			rating6 = rating;
			break;

		default:
			break;
		}
	}

	/**
	 * 获取评论项列表数据
	 */
	private void getList() {
		// Marks the pending reply as a list before the request is sent.
		type = 1;
		String url = NetAddress.getPublicUrl(NetAddress.COMMENT_URL,
				NetAddress.comment_list);
		try {
			JSONObject object = new JSONObject();
			object.put("type", serviceid);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void getSuccessData(String data) {
		// An empty reply is ignored for both request kinds, with no message shown.
		if (!TextUtils.isEmpty(data)) {
			if (type == 2) {
				try {
					JSONObject object = new JSONObject(data);
					int status = object.getInt("status");
					// Status 0 counts as success: result code 1001 is set for the calling screen
					// before this one closes.
					if (status == 0) {
						ShowUtils.showMsg(this, "\u63d0\u4ea4\u8bc4\u8bba\u6210\u529f\uff01");
						setResult(1001);
						finish();
					} else {
						ShowUtils.showMsg(this, "\u63d0\u4ea4\u8bc4\u8bba\u5931\u8d25\uff0c\u518d\u8bd5\u8bd5\u5427\uff01");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (type == 1) {
				BasePingJ person = HttpUtils.getPerson(data, BasePingJ.class);
				int status = person.getStatus();
				if (status == 0) {
					List<PJEntity> result = person.getResult();
					// A null or empty item list leaves the rows as the layout defines them.
					if (null != result && result.size() > 0) {
						setVils(result);
					}
				}
			}
		}
	}

	/**
	 * 控件赋值
	 * 
	 * @param result 评论项列表
	 */
	private void setVils(List<PJEntity> result) {
		// For n items, rows 1..n are shown with item names in list order and scores n+1..6 are
		// zeroed. For example, 3 items show rows 1 to 3 and set rating4 to rating6 to 0. A list of
		// more than 6 items falls to default and changes nothing.
		switch (result.size()) {
		case 1:
			linea1.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			rating2 = rating3 = rating4 = rating5 = rating6 = 0f;
			break;
		case 2:
			linea1.setVisibility(View.VISIBLE);
			linea2.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			ptext2.setText(result.get(1).getComment_item_name());
			rating3 = rating4 = rating5 = rating6 = 0f;
			break;
		case 3:
			linea1.setVisibility(View.VISIBLE);
			linea2.setVisibility(View.VISIBLE);
			linea3.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			ptext2.setText(result.get(1).getComment_item_name());
			ptext3.setText(result.get(2).getComment_item_name());
			rating4 = rating5 = rating6 = 0f;
			break;
		case 4:
			linea1.setVisibility(View.VISIBLE);
			linea2.setVisibility(View.VISIBLE);
			linea3.setVisibility(View.VISIBLE);
			linea4.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			ptext2.setText(result.get(1).getComment_item_name());
			ptext3.setText(result.get(2).getComment_item_name());
			ptext4.setText(result.get(3).getComment_item_name());
			rating5 = rating6 = 0f;
			break;
		case 5:
			linea1.setVisibility(View.VISIBLE);
			linea2.setVisibility(View.VISIBLE);
			linea3.setVisibility(View.VISIBLE);
			linea4.setVisibility(View.VISIBLE);
			linea5.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			ptext2.setText(result.get(1).getComment_item_name());
			ptext3.setText(result.get(2).getComment_item_name());
			ptext4.setText(result.get(3).getComment_item_name());
			ptext5.setText(result.get(4).getComment_item_name());
			rating6 = 0f;
			break;
		case 6:
			linea1.setVisibility(View.VISIBLE);
			linea2.setVisibility(View.VISIBLE);
			linea3.setVisibility(View.VISIBLE);
			linea4.setVisibility(View.VISIBLE);
			linea5.setVisibility(View.VISIBLE);
			linea6.setVisibility(View.VISIBLE);
			ptext1.setText(result.get(0).getComment_item_name());
			ptext2.setText(result.get(1).getComment_item_name());
			ptext3.setText(result.get(2).getComment_item_name());
			ptext4.setText(result.get(3).getComment_item_name());
			ptext5.setText(result.get(4).getComment_item_name());
			ptext6.setText(result.get(5).getComment_item_name());
			break;

		default:
			break;
		}
	}

	@Override
	public void getFailureData(String data) {
		// Only a failed submit shows a message; a failed item list request, or any failure with
		// empty data, passes without notice.
		if (!TextUtils.isEmpty(data)) {
			if (type == 2) {
				ShowUtils.showMsg(this, "\u63d0\u4ea4\u8bc4\u8bba\u5931\u8d25\uff0c\u518d\u8bd5\u8bd5\u5427\uff01");
			}
		}
	}

	@Override
	public void UploadFileData(int status, int defId, String FileId) {
		// Status 0 means the upload succeeded: FileId is queued for the next submit and the
		// preview is shown through the handler.
		if (status == 0) {
			mStrB.append(FileId).append(",");
			handler.obtainMessage(1).sendToTarget();
		} else {
			handler.obtainMessage(2).sendToTarget();
		}
	}
}

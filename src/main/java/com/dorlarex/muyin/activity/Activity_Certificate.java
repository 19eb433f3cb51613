/*
 * Shows the user's certificate photos and lets them upload new ones or delete rejected ones.
 * init() binds the views and fetches the card list. getSuccessData then shows the latest work card
 * with its review state and fills the list of other certificates. An upload starts from the bottom
 * chooser: a camera shot is cropped (request 12), while an album pick goes straight on. setImage
 * sends the file to the image server, and on success updaData saves the record, whose success
 * reloads the list. Every request except the image upload reports to this activity, so defentID
 * must be set before each send to pick the handling branch.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyCardList_Adapter;
import com.dorlarex.muyin.choosephoto.BucketHomeFragmentActivity;
import com.dorlarex.muyin.entity.BaseCardEntity;
import com.dorlarex.muyin.entity.BaseMyCardEntity;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.CardEntity;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.myview.NoScrollListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.CameraUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class Activity_Certificate extends BaseActivity implements
		SendRequest.GetData {

	private TextView title, addmygzcard, addmyzgzcard;

	private ImageView leftImage,shenhtongguo;

	private ScrollView scroview;
	private View rightImage;

	private NoScrollListView myzgzlistview;
	private MyCardList_Adapter adapter;
	private LinearLayout includeItem_card;
	private RelativeLayout addmygzzRelative;
	private TextView shenhtypecode;
	private String userId;
	/**
	 * Picks the response branch in getSuccessData/getFailureData: 1 list fetch, 2 record save, 3
	 * delete. Since one field serves every request, it always holds the value of the most recently
	 * sent one.
	 */
	private int defentID = 1;
	/**
	 * 2 means a work card upload and 3 another certificate. It is set on click before the chooser
	 * opens and read after the upload to choose upload_name ("1" or "2") and the toast text.
	 */
	private int showdialog = 1;
	private List<CardEntity> list = new ArrayList<CardEntity>();
	private File createFileName;
	private ImageView iv_content_add;
	/**
	 * Review status of the latest work card, or -1 until the list loads. 0 blocks re-upload in
	 * onClick, while 1 and 2 choose the stamp image.
	 */
	private int gzzstatus = -1;
	private String file_name;
	private String cardname;
	protected Entity_UpImageContext euc;
	private ImageLoader mLoader;
	private static final int REQUEST_CAMERA = 10;
	private static final int REQUEST_ALBUM = 11;
	/**
	 * Remembers whether the crop result (request 12) came after a camera shot (10) or an album
	 * pick (11), because the crop result itself does not say.
	 */
	int code;
	/**
	 * Computed once in init(). The camera writes here, and the crop writes back to the same file.
	 */
	public String pathImage;
	private Dialog bottom_choice_dialog;
	private Uri uriNew;
	/**
	 * Only width is used after onCreate; crop sizes its output from it.
	 */
	private int width, height,bitWidth,bitHight;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate);
		mLoader = ImageLoader.getInstance();
		width = ScreenUtils.getInstance(this).getScreenWidth();
		height = ScreenUtils.getInstance(this).getScreenHeight();
		// The same id is sent as table_key when listing and as create_uid and tb_key when saving.
		userId = PreferenceUtils.getPreference("user_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.addmygzcard:
			// Status 0 is the under-review state. Any other value, including -1 before the list
			// has loaded, opens the chooser.
			if (gzzstatus == 0) {
				ShowUtils.showToast(this, "证件正在审核中，无法进行重新上传修改！",
						R.drawable.ic_launcher, Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER);
			} else {
				showdialog = 2;
				showBottomAlertDialog();
			}
			break;
		// The placeholder shown while no work card exists; it is hidden once one loads or is
		// uploaded.
		case R.id.addmygzzRelative:
			showdialog = 2;
			showBottomAlertDialog();
			break;
		case R.id.addmyzgzcard:
			showdialog = 3;
			showBottomAlertDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		scroview = (ScrollView) findViewById(R.id.scroview);
		// Starts the page at the top.
		scroview.smoothScrollBy(0, 0);
		scroview.smoothScrollTo(0, 0);
		adapter = new MyCardList_Adapter(this, list);
		// The timestamped name is fixed here, so each camera shot taken during this screen's life
		// reuses the same file.
		pathImage = getPhotopath();
		includeItem_card = (LinearLayout) findViewById(R.id.includeItem_card);
		shenhtypecode = (TextView) findViewById(R.id.shenhtypecode);
		shenhtongguo =  (ImageView) findViewById(R.id.shenhtongguo);
		title = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImage = findViewById(R.id.rightimage);
		title.setText("证件认证");
		rightImage.setVisibility(View.GONE);
		addmygzcard = (TextView) findViewById(R.id.addmygzcard);
		addmygzzRelative = (RelativeLayout) findViewById(R.id.addmygzzRelative);
		addmyzgzcard = (TextView) findViewById(R.id.addmyzgzcard);
		iv_content_add = (ImageView) findViewById(R.id.iv_content_add);
		// Makes the card image a square whose side is the screen width.
		ViewGroup.LayoutParams layoutParams = iv_content_add.getLayoutParams();
		layoutParams.width = ScreenUtils.getInstance(this).getScreenWidth();
		layoutParams.height = ScreenUtils.getInstance(this).getScreenWidth();
		iv_content_add.setLayoutParams(layoutParams);
		myzgzlistview = (NoScrollListView) findViewById(R.id.myzgzlistview);
		myzgzlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries with status 2, the value that shows the icon_shwtg stamp, can be
				// deleted. Returning true consumes the long press for every item.
				if (list.get(position).getApprove_status() == 2) {
					showDialo(list.get(position).getFid());
				}
				return true;
			}
		});
		myzgzlistview.setAdapter(adapter);

		leftImage.setOnClickListener(this);

		addmygzcard.setOnClickListener(this);
		addmygzzRelative.setOnClickListener(this);
		addmyzgzcard.setOnClickListener(this);
		getZzList();
	}

	public void getZzList() {
		// Set before sending so the reply is handled as a list fetch.
		defentID = 1;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.mycard_list);
			JSONObject Body = new JSONObject();
			Body.put("table_key", userId);
			// Type 3 matches the tb_item_type sent by updaData, so saved records come back in this
			// list.
			Body.put("table_item_type", 3);
			Body.put("utype", 6);
			Log.i("inff", Body.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, Body, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updaData(String cardname) {
		// Runs only after setImage has stored the server's file id in file_name.
		defentID = 2;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.upload_images_save);
			Log.i("inff", url + "---");
			JSONObject Body = new JSONObject();
			Body.put("create_uid", userId);
			Body.put("file_name", file_name);
			Body.put("upload_name", cardname);
			Body.put("tb_key", userId);
			Body.put("tb_item_type", 3);
			Log.i("inff", Body.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, Body, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		switch (defentID) {
		case 1:
			BaseMyCardEntity person = HttpUtils.getPerson(data,
					BaseMyCardEntity.class);
			// Status 0 means the list call succeeded. Any other status leaves the screen
			// unchanged.
			if (person.getStatus() == 0) {
				BaseCardEntity result = person.getResult();
				if (result != null) {
					// The last element is treated as the current work card. With three entries,
					// index 2 supplies both the image and gzzstatus.
					List<CardEntity> gZarray = result.getGZarray();
					// When the array is empty the placeholder stays visible and gzzstatus keeps
					// its old value.
					if (gZarray.size() != 0) {
						includeItem_card.setVisibility(View.VISIBLE);
						addmygzzRelative.setVisibility(View.GONE);
						addmygzcard.setVisibility(View.VISIBLE);
						mLoader.displayImage(gZarray.get(gZarray.size() - 1).getFile_img_url(),
								iv_content_add, BitmapUtils.getDisPlay());
						gzzstatus = gZarray.get(gZarray.size() - 1)
								.getApprove_status();
						// Status 0 shows the text label; 1 and 2 hide it and show a stamp image
						// instead. Other values change neither view.
						if (gzzstatus == 0) {
							shenhtypecode.setVisibility(View.VISIBLE);
							shenhtypecode.setText("状态：审核中");
							shenhtongguo.setVisibility(View.GONE);
						} else if (gzzstatus == 1) {
							shenhtypecode.setVisibility(View.GONE);
							shenhtongguo.setVisibility(View.VISIBLE);
							shenhtongguo.setImageResource(R.drawable.icon_shuiyin);
						} else if(gzzstatus == 2){
							shenhtypecode.setVisibility(View.GONE);
							shenhtongguo.setVisibility(View.VISIBLE);
							shenhtongguo.setImageResource(R.drawable.icon_shwtg);
						}
					}
					List<CardEntity> zyzGarray = result.getZYZGarray();
					// An empty array empties the list too (the last certificate was deleted).
					if (zyzGarray != null) {
						list.clear();
						list.addAll(zyzGarray);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 2:
			// showdialog still holds the type chosen when this upload started, which picks the
			// work card or general message.
			if (showdialog == 2) {
				ShowUtils.showToast(this, "您的工作证上传成功，请耐心等待审核！",
						R.drawable.ic_launcher, Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER);
			} else if (showdialog == 3) {
				ShowUtils.showToast(this, "您的证件上传成功，请耐心等待审核！",
						R.drawable.ic_launcher, Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER);
			}
			// The reload resets defentID to 1 before its own request goes out.
			getZzList();
			break;
		case 3:
			ShowUtils.showToast(this, "您的证件删除成功,您可以重新进行上传您的证件！",
					R.drawable.ic_launcher, Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER);
			// Reloading after a delete relies on the empty-array handling below to clear the
			// removed row.
			getZzList();
			break;

		}

	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		switch (defentID) {
		case 1:
			ShowUtils.showToast(this, "数据加载失败！", R.drawable.ic_launcher,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			break;
		case 2:
			if (showdialog == 2) {
				ShowUtils.showMsg(this, "上传工作证件失败，稍后再试！");
			} else
			if (showdialog == 3){
				ShowUtils.showMsg(this, "上传证件失败，稍后再试！");
			}
			break;
		case 3:
			ShowUtils.showToast(this, "证件删除失败，稍后再试！",
					R.drawable.ic_launcher, Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER);
			break;

		}
	}
	
	
	
	

	/**
	 * 底部上浮 Dialog
	 */
	public void showBottomAlertDialog() {
		// Drops a chooser that is still open so only one is shown.
		if (null != bottom_choice_dialog && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
		// The dialog is shown before its window attributes and content are set. The width is then
		// widened to the screen, and the dialog is placed at the bottom.
		bottom_choice_dialog.show();
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
				.getAttributes();
		lp.width = ScreenUtils.getInstance(this).getScreenWidth(); // 设置宽度
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);

		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent
						.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// The camera writes the full-size picture to pathImage via a file Uri, which
				// onActivityResult later crops.
				File out = new File(pathImage);
				Uri uri = Uri.fromFile(out);
				cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						uri);
				startActivityForResult(cameraIntent, REQUEST_CAMERA);
				bottom_choice_dialog.dismiss();
			}
		});

		Button btn_file_selected = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_file_select);

		btn_file_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(Activity_Certificate.this,
				 BucketHomeFragmentActivity.class);
				 // onActivityResult expects the gallery activity to return the
				 // chosen path in the "VideoUrl" extra.
				 startActivityForResult(intent, REQUEST_ALBUM); // 启动相册选择
				bottom_choice_dialog.dismiss();
			}
		});

		Button btn_cancle = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottom_choice_dialog.dismiss();
			}
		});
	}
	public String getPhotopath() {
		// Builds a path under external storage in the "mymy" folder, named from the current time
		// to the second. mkdirs creates the folder if needed, but the image file itself is not
		// created here.
		String pathUrl = Environment.getExternalStorageDirectory().toString();
		pathUrl += "/mymy/";
		CharSequence format = DateFormat.format("yyyy-MM-dd hhmmss",
				Calendar.getInstance(Locale.CHINA));
		String imageName = format + ".jpg";
		File file = new File(pathUrl);
		file.mkdirs();// 创建文件夹
		pathUrl += imageName;
		return pathUrl;
	}
	@SuppressLint("NewApi")
	private void crop(Uri uriNew) {
		Log.i("inff_logo", "uri_crop_first");
		// Asks a crop activity for a 1:1 crop written back over the source Uri. For a
		// 1080-pixel-wide screen the output is 1030 by 1030.
		Intent intentNew = new Intent("com.android.camera.action.CROP");
		intentNew.setDataAndType(uriNew, "image/*");
		intentNew.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intentNew.putExtra("aspectX", 1);
		intentNew.putExtra("aspectY", 1);
		// 输出图片大小
		intentNew.putExtra("outputX", width-50);
		intentNew.putExtra("outputY", width-50);
		intentNew.putExtra(MediaStore.EXTRA_OUTPUT, uriNew);
		intentNew.putExtra("outputFormat", "JPEG");
		intentNew.putExtra("scale", true);
		intentNew.putExtra("noFaceDetection", true);
		// With return-data false the image comes back through the output file, not in the result
		// Intent; only request code 12 is checked.
		intentNew.putExtra("return-data", false);
		startActivityForResult(intentNew, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled or failed results skip all processing.
		switch (resultCode) {
		case -1:
			switch (requestCode) {
			case REQUEST_CAMERA: // 相机
				// The camera result is not uploaded yet; it goes to the crop first and is handled
				// when request 12 returns.
				code = 10;
				File file = new File(pathImage);
				Uri uri = Uri.fromFile(file);
				crop(uri);
				break;
			case REQUEST_ALBUM: // 相册
				code = 11;
				// The album path is uploaded directly without cropping, using the file path that
				// BitmapUtils.getimage returns for the chosen image.
				String fileNameNew = data.getStringExtra("VideoUrl");
				String getimage = BitmapUtils.getimage(fileNameNew);
				File filePicNew = new File(getimage);
				setImage(filePicNew);
				break;
			case 12:
				getImagePath(data, code);
				break;
			default:
				break;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("NewApi")
	public void getImagePath(Intent data, int code) {
		if (code == REQUEST_ALBUM) {
			Uri url = uriNew;
			if (data != null) {

				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(url);
					// 得到bitmap，但此种方法无法读取照片路径
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					String picName = CameraUtils.getInstance().saveScalePhoto(bitmap);
					

					String picNameNew = BitmapUtils.getimage(picName);
					createFileName = new File(picNameNew);
					Log.i("inff", picNameNew+"-----===");
					setImage(createFileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.i("inff", pathImage + "---ppppp");
			BitmapFactory.decodeFile(pathImage);
			String  cameraFilePath = BitmapUtils.getimage(pathImage);
			Log.i("inff", cameraFilePath+"-----");
			createFileName = new File(cameraFilePath);
			setImage(createFileName);
		}
	}

	private void setImage(File file) {
		// The name is URL-encoded because it goes into the query string. The timestamp name's
		// space becomes '+', so "a b.jpg" is sent as "a+b.jpg".
		final String fileName = URLEncoder.encode(file.getName());
		final long fileSize = file.length();
		// These fixed values and the name and size are sent as query parameters; the file body is
		// sent by submitImage.
		final int isReSuffix = 1;
		final int height = 0;
		final int width = 500;
		final String mark = "t";
		final String mode = "W";
		final String url = NetAddress.getPublicImageUrl(
				NetAddress.SERVICE_FILE, NetAddress.UpLoadImage)
				+ "&ChannelNo=muying_android"
				+ "&FileName=" + fileName + "&FileSize=" + fileSize
				+ "&IsReSuffix=" + isReSuffix + "&Height=" + height + "&Width="
				+ width + "&Mark=" + mark + "&Mode=" + mode;
		// Uses its own listener rather than this activity, so the upload reply never goes through
		// defentID.
		SendRequest request = new SendRequest(this, new SendRequest.GetData() {

			@Override
			public void getSuccessData(String data) {
				Log.i("inff", data);
				// An empty reply produces no message and starts no save.
				if (!TextUtils.isEmpty(data)) {
					BaseUpImageEntity person = HttpUtils.getPerson(data,
							BaseUpImageEntity.class);
					int status = person.getHead().getRspStatusCode();
					if (status == 0) {
						ShowUtils.showMsg(Activity_Certificate.this, "文件上传成功");
						euc = person.getBody();
						// A work card's uploaded image is shown at once, before the record is
						// saved and the list reloads.
						if (showdialog == 2) {
							includeItem_card.setVisibility(View.VISIBLE);
							addmygzzRelative.setVisibility(View.GONE);
							addmygzcard.setVisibility(View.VISIBLE);
							mLoader.displayImage(euc.getURL(), iv_content_add	, BitmapUtils.getDisPlay());
							cardname = "1";
						} else if (showdialog == 3) {
							cardname = "2";
						}
						// The image server's file id becomes file_name. updaData then sends it
						// with upload_name "1" for a work card or "2" for another certificate.
						file_name = euc.getFileId();
						updaData(cardname);
					} else {
						ShowUtils.showMsg(Activity_Certificate.this,
								"证件照片上传失败，稍后再试！");
					}
				}

			}

			@Override
			public void getFailureData(String data) {
				ShowUtils.showMsg(Activity_Certificate.this, "证件照片上传失败，稍后再试！");
			}
		});
		request.submitImage(url, file);
	}

	public void deleteImage(String fid) {
		// Set before sending so the reply is handled as a delete. On success the list reloads.
		defentID = 3;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.delete_images);
			JSONObject object = new JSONObject();
			object.put("fid", fid);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before deleting. Only the positive button calls deleteImage with the
	 * fid taken from the long-pressed entry.
	 */
	public void showDialo(final String fid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_Certificate.this);
		builder.setMessage("删除证件");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteImage(fid);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}

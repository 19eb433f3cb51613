/*
 * Manages the user's profile showcase: one video card plus a list of uploaded photos, each of
 * which can be added or deleted. Photos come from the camera, which is followed by a crop, or from
 * a picker, and are then uploaded to the image service by setImage and registered with updaData. A
 * video is recorded or picked, and a frame from it is uploaded as a cover. Its returned id then
 * goes with the video file upload in upFile and the record call in upDataVideo. Most requests
 * report back to this activity's own getSuccessData/getFailureData, which tell them apart only by
 * the shared defentID tag, so each request sets the tag just before sending.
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
import com.dorlarex.muyin.adapter.MyPersonList_Adapter;
import com.dorlarex.muyin.choosephoto.BucketHomeFragmentActivity;
import com.dorlarex.muyin.choosephoto.BucketVideoHomeFragmentActivity;
import com.dorlarex.muyin.entity.BaseEntity;
import com.dorlarex.muyin.entity.BaseMyElegantEntity;
import com.dorlarex.muyin.entity.BaseUpFileEntity;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.Entity_UpFileContext;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.myview.NoScrollListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.sendnetrequest.SendVideoRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.CameraUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个人风采
 * 
 */
public class Activity_Myfcai extends BaseActivity implements SendRequest.GetData{

	// 标题
	private TextView title;
	private View rightImage;
	// 返回键
	private ImageView leftImage;
	private TextView addmygzcard, addmyzgzcard;
	private Dialog bottom_choice_dialog;
	private ImageLoader mLoader;
	private int width;
	private Uri uriNew;
	private MyPersonList_Adapter adapter;
	private List<PersonElegantEntity> listContext;
	private NoScrollListView myzgzlistview;
	/**
	 * userId is read once in onCreate and sent as owner and creator key in every list and save
	 * request. cardname and file_name are filled by the upload callback in setImage just before
	 * updaData reads them.
	 */
	private String userId, cardname, file_name;
	/**
	 * defentID tags the request whose reply the shared callbacks expect: 1 list, 2 photo save, 3
	 * delete, 4 video save, 10087 cover upload. showdialog picks the photo-upload branch in
	 * setImage and getFailureData; only 3 is assigned here.
	 */
	private int defentID = 1, showdialog = 1;
	private static final int REQUEST_CAMERA = 10, REQUEST_ALBUM = 11;
	/**
	 * code holds REQUEST_CAMERA or REQUEST_ALBUM so that getImagePath knows which flow the crop result belongs to.
	 */
	int code;// 判断走的是裁剪相册 还是剪切拍照
	/**
	 * Computed once in init, so every camera capture in one activity instance writes to and then
	 * re-reads this same file.
	 */
	public String pathImage;// 新拍照地址
	private File createFileName;// 新建的文件名字
	protected Entity_UpImageContext euc;
	private ScrollView scroview;
	private ImageView iv_content_add;
	/**
	 * Server URL of the listed video's file, filled in getSuccessData case 1; the viewer click
	 * plays it unless a new local recording exists.
	 */
	private String path;
	private int videoState;
	private TextView shenhtypecode;
	private ImageView shenhtongguo;
	private LinearLayout includeItem_card;
	private String videoFid;
	private RelativeLayout addmygzzRelative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfcai);
		mLoader = ImageLoader.getInstance();
		// Screen width in pixels, used by crop to size the square output.
		width = ScreenUtils.getInstance(this).getScreenWidth();
		userId = PreferenceUtils.getPreference("user_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.addmygzcard:
			// 添加视频
			showVideoBottomAlertDialog();
			break;
		case R.id.addmygzzRelative:
			// 添加视频
			showVideoBottomAlertDialog();
			break;
		case R.id.includeItem_card:// 查看视频
		{
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (null != path) {
				// Picks the file to play. With a server path and no fresh recording, the server
				// URL is used. After recording, or when no server path exists, the local
				// recordedVideoFilePath is used.
				if (isNewVido) {
					uri = Uri.fromFile(new File(recordedVideoFilePath));
				} else {
					uri = Uri.parse(path);
				}
			} else {
				uri = Uri.fromFile(new File(recordedVideoFilePath));
			}
			it.setDataAndType(uri, "video/mp4");
			startActivity(it);
			break;
		}
		case R.id.addmyzgzcard:
			// Marks the upload as a photo for the list, so setImage saves it with cardname "2".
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
		// Both calls keep the scroll view at its top when the page opens.
		scroview.smoothScrollBy(0, 0);
		scroview.smoothScrollTo(0, 0);
		// The capture path, and so the timestamped file name, is fixed here and not refreshed per
		// shot.
		pathImage = getPhotopath();
		includeItem_card = (LinearLayout) findViewById(R.id.includeItem_card);
		title = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImage = (ImageView) findViewById(R.id.rightimage);
		title.setText("个人风采");
		rightImage.setVisibility(View.GONE);
		addmygzcard = (TextView) findViewById(R.id.addmygzcard);
		addmygzzRelative = (RelativeLayout) findViewById(R.id.addmygzzRelative);
		addmyzgzcard = (TextView) findViewById(R.id.addmyzgzcard);
		iv_content_add = (ImageView) findViewById(R.id.iv_content_add);
		shenhtypecode = (TextView) findViewById(R.id.shenhtypecode);
		shenhtongguo = (ImageView) findViewById(R.id.shenhtongguo);

		// Makes the video cover preview a square as wide as the screen, e.g. 1080×1080 on a
		// 1080-pixel-wide device.
		ViewGroup.LayoutParams layoutParams = iv_content_add.getLayoutParams();
		layoutParams.width = ScreenUtils.getInstance(this).getScreenWidth();
		layoutParams.height = ScreenUtils.getInstance(this).getScreenWidth();
		iv_content_add.setLayoutParams(layoutParams);

		myzgzlistview = (NoScrollListView) findViewById(R.id.myzgzlistview);
		setListeners();

		// The initial list load fills both the video card and the photo list.
		getZzList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListeners() {
		leftImage.setOnClickListener(this);
		addmygzzRelative.setOnClickListener(this);
		addmyzgzcard.setOnClickListener(this);
		addmygzcard.setOnClickListener(this);
		includeItem_card.setOnClickListener(this);
		includeItem_card.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDialo(videoFid);
				return true;
			}
		});

		myzgzlistview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A photo still at approval status 0 cannot be deleted from the list. The
						// video card's long click has no such check.
						int status = listContext.get(position)
								.getApprove_status();
						if (status == 0) {
							ShowUtils.showMsg(Activity_Myfcai.this, "审核中的照片不能删除!");
						} else {
							showDialo(listContext.get(position).getFid());
						}
						return true;
					}
				});
	}

	/**
	 * 获取照片信息列表
	 * */
	public void getZzList() {
		// Set before sending so that the reply is handled by case 1 of the shared callbacks.
		defentID = 1;
		try {

			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.mycard_list);
			JSONObject Body = new JSONObject();
			Body.put("table_key", userId);
			Body.put("table_item_type", 1);
			Body.put("utype", 6);

			Log.i("inff", Body.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, Body, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 照片保存
	 * 
	 * @param cardname 上传名称
	 * */
	public void updaData(String cardname) {
		// Tag 2 makes a successful save reload the list; a failure shows a message only when
		// showdialog is 2 or 3.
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
			Body.put("tb_item_type", 1);

			Log.i("inff", Body.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, Body, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****
	 * 保存照片视频
	 * 
	 */
	public void upDataVideo(String videoId, String picId) {
		// Tag 4 routes the reply to the video-save case, which checks the status and reloads.
		defentID = 4;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.upload_images_save);
			Log.i("inff", url + "---");
			JSONObject Body = new JSONObject();
			Body.put("create_uid", userId);
			Body.put("file_name", videoId);
			Body.put("upload_name", videoId);
			Body.put("tb_key", userId);
			// Item type 7 is what getSuccessData case 1 matches, as the string "7", to recognise
			// the video record.
			Body.put("tb_item_type", 7);
			// picId is the cover image id obtained earlier through the 10087 reply.
			Body.put("video_pic_id", picId);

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
		// The reply is interpreted by the tag of the last request sent through the shared
		// callback.
		switch (defentID) {
		case 1:
			BaseMyElegantEntity personList = HttpUtils.getPerson(data,
					BaseMyElegantEntity.class);
			int stateList = personList.getStatus();
			Log.i("inff", stateList + "----");
			if (stateList == 0) {
				// The old list is cleared before the reference is replaced by the new result.
				if (listContext != null) {
					listContext.clear();
				}
				listContext = personList.getResult();
				// An empty result (the last photo or the video was deleted) also resets the video
				// card, the add buttons and the list.
				if (listContext != null) {
					int picNum = listContext.size();
					
					// The video record is expected only in position 0. Only the first item is
					// checked for type "7"; a video elsewhere would be shown as a photo.
					if(picNum != 0 && listContext.get(0).getTable_item_type() != null && listContext.get(0).getTable_item_type().equals("7")){
						addmygzzRelative.setVisibility(View.GONE);
						includeItem_card.setVisibility(View.VISIBLE);
						videoFid = listContext.get(0).getFid();
						mLoader.displayImage(listContext.get(0)
								.getVideo_pic_id(), iv_content_add,
								BitmapUtils.getDisPlay());
						videoState = listContext.get(0).getApprove_status();
						path = listContext.get(0).getFile_img_url();
						// Status 0 shows the "under review" text. Statuses 1 and 2 hide the text
						// and show one of two badge images on the card.
						switch (videoState) {
						case 0:
							shenhtypecode.setVisibility(View.VISIBLE);
							shenhtypecode.setText("状态：审核中");
							shenhtongguo.setVisibility(View.GONE);
							break;
						case 1:
							shenhtypecode.setVisibility(View.GONE);
							shenhtongguo.setVisibility(View.VISIBLE);
							shenhtongguo.setImageResource(R.drawable.icon_shuiyin);
							break;
						case 2:
							shenhtypecode.setVisibility(View.GONE);
							shenhtongguo.setVisibility(View.VISIBLE);
							shenhtongguo.setImageResource(R.drawable.icon_shwtg);
							break;
						default:
							break;
						}
						// The video entry is removed so that the adapter gets only photos. picNum
						// then counts photos alone, e.g. 6 results with a leading video give 5.
						listContext.remove(0);
						picNum = picNum - 1;
					}else{
						includeItem_card.setVisibility(View.GONE);
						addmygzzRelative.setVisibility(View.VISIBLE);
						addmygzcard.setVisibility(View.GONE);
					}
					
					// Caps photos at five: with 5 photos the add button hides; with 4 photos plus
					// the video (picNum 4) it stays visible.
					if (picNum >= 5) {
						addmyzgzcard.setVisibility(View.GONE);
					} else {
						addmyzgzcard.setVisibility(View.VISIBLE);
					}
					setListDate(listContext);
				}
			}
			break;
		case 2:
			// A saved photo triggers a fresh list load, which updates the list and the add-button
			// limit.
			getZzList();
			break;
		case 3:
			ShowUtils.showToast(this, "删除成功", R.drawable.ic_launcher,
					Gravity.CENTER);
			getZzList();
			break;
		case 4:// 上传视频
		{
			BaseEntity personVideo = HttpUtils.getPerson(data,
					BaseEntity.class);
			int state = personVideo.getStatus();
			if (state == 0) {
				ShowUtils.showToast(this, "视频上传成功", R.drawable.ic_launcher,
						Gravity.CENTER);
				getZzList();
			}
			break;
		}
		case 10087:
			// 视频封面图片上传回调
			BaseUpImageEntity persons = HttpUtils.getPerson(data,
					BaseUpImageEntity.class);
			int statu = Integer.valueOf(persons.getHead().getRspStatusCode());
			if (statu == 0) {
				Entity_UpImageContext body = persons.getBody();
				strid = body.getFileId();
				// Hands the cover id and the stored local video path to the size check and file
				// upload.
				upvideo(strid, recordedVideoFilePath);
			} else {
				ShowUtils.showMsg(this, "视频上传失败！");
			}
			// upvideo runs only on status 0, so the video always carries the new cover id.
			break;

		default:
			break;
		}
	}

	private void setListDate(List<PersonElegantEntity> listContext) {
		// A new adapter is built on every load, not refreshed in place.
		adapter = new MyPersonList_Adapter(this, listContext);
		myzgzlistview.setAdapter(adapter);
	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		switch (defentID) {
		case 1:
			ShowUtils
					.showToast(this, "数据加载失败！", R.drawable.ic_launcher, Gravity.CENTER);
			break;
		case 2:
			if(showdialog == 2){
				ShowUtils.showMsg(this, "上传照片失败，稍后再试！");
			}else if(showdialog == 3){
				ShowUtils.showMsg(this, "上传照片失败，稍后再试！");
			}
			break;
		case 3:
			ShowUtils
					.showToast(this, "照片删除失败，稍后再试！", R.drawable.ic_launcher, Gravity.CENTER);
			break;
		case 4:
			ShowUtils.showToast(this, "视频上传失败", R.drawable.ic_launcher,
					Gravity.CENTER);
			break;

		default:
			break;
		}

	}

	/*****
	 * loading上传图片
	 */
	public void showBottomAlertDialog() {
		// The photo and video menus share this one dialog field, so opening either replaces any
		// menu still showing.
		if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
		bottom_choice_dialog.show();
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
				.getAttributes();
		// Sets the window to full screen width and pins it to the bottom as a bottom sheet; the
		// content view is set afterwards.
		lp.width = ScreenUtils.getInstance(this).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				File out = new File(pathImage);
				Uri uri = Uri.fromFile(out);
				// The camera writes the full-size photo to pathImage. The REQUEST_CAMERA result
				// reads that file, not the returned intent.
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
				// 跳转到相册
				Intent intent = new Intent(Activity_Myfcai.this,
						BucketHomeFragmentActivity.class);
				// The picker returns the chosen file path in the "VideoUrl" extra, which
				// onActivityResult reads.
				startActivityForResult(intent, REQUEST_ALBUM);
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

	// 照片路径
	public String getPhotopath() {

		// 照片全路径
		String pathUrl = Environment.getExternalStorageDirectory().toString()
				+ "/mymy/";

		// The name is the current date and time plus ".jpg", in a "mymy" folder under external
		// storage.
		String filename = DateFormat.format("yyyy-MM-dd hhmmss",
				Calendar.getInstance(Locale.CHINA)) + ".jpg";
		File file = new File(pathUrl);
		// The mkdirs result is ignored, and the path is returned whether or not the folder exists.
		file.mkdirs();
		return pathUrl + filename;
	}


	/****************************************** 裁剪 *********************************************/

	// 裁剪
	private void crop(Uri uriNew) {
		Log.i("inff_logo", "uri_crop_first");
		Intent intentNew = new Intent("com.android.camera.action.CROP");
		intentNew.setDataAndType(uriNew, "image/*");

		/***
		 * 设置剪切框大小
		 */
		intentNew.putExtra("crop", "true");
		// Aspect 1:1 keeps the crop square.
		intentNew.putExtra("aspectX", 1);
		intentNew.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intentNew.putExtra("outputX", width - 50);
		intentNew.putExtra("outputY", width - 50);
		/***
		 * 设置输出地址
		 */
		intentNew.putExtra(MediaStore.EXTRA_OUTPUT, uriNew);
		intentNew.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intentNew.putExtra("scale", true);
		intentNew.putExtra("noFaceDetection", true);
		// No bitmap comes back in the result intent; the cropped image is read from the output
		// file.
		intentNew.putExtra("return-data", false);

		// Request 12 returns to onActivityResult, which calls getImagePath with the stored code.
		startActivityForResult(intentNew, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1212 and 10088 are the codes used for the video chooser and the recorder. Results other than RESULT_OK are ignored, but the super call
		// still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// 拍照
				code = 10;
				File file_paizhao = new File(pathImage);
				Uri uri_first_paizhao = Uri.fromFile(file_paizhao);
				crop(uri_first_paizhao);

				break;
			case REQUEST_ALBUM:
				// 选择相册图片
				code = 11;
				// The picked photo skips the crop and is uploaded straight from the processed
				// copy.
				String fileNameNew = data.getStringExtra("VideoUrl");
				String getimage = BitmapUtils.getimage(fileNameNew);

				File filePicNew = new File(getimage);
				setImage(filePicNew);
				break;
			case 12:
				getImagePath(data, code);
				break;
			case 1212:// 视频选择回调
				if (null != data) {
					// This branch leaves isNewVido unchanged, so which file the card plays depends
					// on earlier recordings too.
					recordedVideoFilePath = data.getStringExtra("VideoUrl");
					Log.i("inff", recordedVideoFilePath + "===url" + requestCode);
					if (TextUtils.isEmpty(recordedVideoFilePath)) {
						ShowUtils.showMsg(this, "选择的视频文件错误，无法上传稍后再试！");
						return;
					}
					// Starts the cover-then-video chain from the chosen file.
					setImageUrl(recordedVideoFilePath);
				}
				break;
			case 10088:// 录制视频回调
				if (null != data) {
					recordedVideoFilePath = data.getStringExtra("path");
					Log.i("inff", recordedVideoFilePath + "recordedVideoFilePath");
					// A fresh recording makes the video card play the local file, not the server
					// URL.
					isNewVido = true;
					if (!TextUtils.isEmpty(recordedVideoFilePath)) {
						setImageUrl(recordedVideoFilePath);
					}
				}
				break;
			}
		}
		// Runs for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/** ****************************************** 处理大图 ********************************************/
	// 裁剪完成后 获取到新的图片
	public void getImagePath(Intent data, int code) {
		// Only the REQUEST_ALBUM branch reads a content stream. The else branch, used after a
		// camera crop, re-reads pathImage.
		if (code == REQUEST_ALBUM) {
			Uri url = uriNew;
			if (null != data) {
				try {
					// 内存压缩
					InputStream inputStream = getContentResolver()
							.openInputStream(url);
					// Decodes the whole image into memory before CameraUtils saves a scaled copy,
					// whose path is then processed and uploaded.
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					String picName = CameraUtils.getInstance().saveScalePhoto(
							bitmap);
					String cameraFilePath = BitmapUtils.getimage(picName);
					createFileName = new File(cameraFilePath);

					Log.i("inff", cameraFilePath + "-----===");
					setImage(createFileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.i("inff", pathImage + "---ppppp");
			 // Re-processes the crop output that overwrote pathImage and uploads that copy.
			 String cameraFilePath = BitmapUtils.getimage(pathImage);
			Log.i("inff", cameraFilePath + "-----");
			createFileName = new File(cameraFilePath);
			setImage(createFileName);
		}
	}

	/*****
	 * 上传图片
	 * 
	 * @param file
	 */
	private void setImage(File file) {
		// The file name is URL-encoded because it goes into the query string, along with the byte
		// size from file.length().
		String fileName = URLEncoder.encode(file.getName());
		long fileSize = file.length();
		int isReSuffix = 1;
		int Height = 0;
		int Width = 500;
		String Mark = "t";
		String Mode = "W";
		// Query values sent are Width 500, Height 0, IsReSuffix 1, Mark "t" and Mode "W"; the
		// cover upload sends 200 and 200 instead.
		String url = NetAddress.getPublicImageUrl(NetAddress.SERVICE_FILE,
				NetAddress.UpLoadImage) + "&ChannelNo=muying_android"
				+ "&FileName=" + fileName + "&FileSize=" + fileSize
				+ "&IsReSuffix=" + isReSuffix + "&Height=" + Height + "&Width="
				+ Width + "&Mark=" + Mark + "&Mode=" + Mode;
		// Uses its own callback, so it neither reads nor changes defentID until updaData sets tag
		// 2.
		SendRequest request = new SendRequest(this, new SendRequest.GetData() {
			@Override
			public void getSuccessData(String data) {
				Log.i("inff", data);
				if (!TextUtils.isEmpty(data)) {
					BaseUpImageEntity person = HttpUtils.getPerson(data,
							BaseUpImageEntity.class);
					int status = person.getHead().getRspStatusCode();
					if (status == 0) {
						ShowUtils.showMsg(Activity_Myfcai.this, "文件上传成功");
						euc = person.getBody();
							// With showdialog 2, the uploaded image is shown in the video card
							// with cardname "1"; with 3, cardname is "2". Any other value keeps
							// the previous cardname.
							if(showdialog == 2){
								includeItem_card.setVisibility(View.VISIBLE);
								addmygzzRelative.setVisibility(View.GONE);
								mLoader.displayImage(euc.getURL(),iv_content_add, BitmapUtils.getDisPlay());
								cardname = "1";
							}else if(showdialog == 3){
								cardname = "2";
								
							}
							// file_name must be assigned before updaData, which reads the field
							// rather than taking a parameter.
							file_name = euc.getFileId();
							updaData(cardname);

					} else {
						ShowUtils.showMsg(Activity_Myfcai.this, "照片上传失败，稍后再试！");
					}
				}

			}

			@Override
			public void getFailureData(String data) {
				ShowUtils.showMsg(Activity_Myfcai.this, "照片上传失败，稍后再试！");

			}
		});
		request.submitImage(url, file);
	}

	// 上传视频到文件服务器
	private void upFile(File file) {
		// Tag 121 matches no case in the shared callbacks; this upload is handled by its own
		// callback, and upDataVideo later sets tag 4.
		defentID = 121;

		try {
			String fileName = URLEncoder.encode(file.getName());
			long fileSize = file.length();
			// The video goes to a different service constant and channel than the images, with
			// only name and size as parameters.
			String url = NetAddress.getPublicImageUrl(
					NetAddress.VOICE_FILE_URL, NetAddress.ACTION_NAME_VOICE)
					+ "&ChannelNo=yueke_android" + "&FileName=" + fileName
					+ "&FileSize=" + fileSize;
			SendVideoRequest request = new SendVideoRequest(this,
					new SendVideoRequest.GetVideoData() {
						@Override
						public void getSuccessData(String data) {
							BaseUpFileEntity person = HttpUtils.getPerson(data,
									BaseUpFileEntity.class);
							int status = person.getHead().getRspStatusCode();
							if (status == 0) {
								Entity_UpFileContext body = person.getBody();
								String fileId = body.getFileId();
								// Pairs the returned video file id with the cover id strid that
								// case 10087 stored before calling upvideo.
								upDataVideo(fileId, strid);
							} else {
								ShowUtils.showMsg(Activity_Myfcai.this, "视频上传失败！");
							}
						}

						@Override
						public void getFailureData(String data) {
							ShowUtils.showMsg(Activity_Myfcai.this, "视频上传失败！");
						}
					});
			Log.e("info", "upfile  2" + file);
			request.submitVideo(url, file);
		} catch (Exception e) {

		}
	}

	// 删除照片
	public void deleteImage(String fid) {
		// Tag 3 makes success show a toast and reload the list.
		defentID = 3;
		try {

			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.delete_images);
			JSONObject Body = new JSONObject();
			Body.put("fid", fid);

			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, Body, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 弹框
	public void showDialo(final String fid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The same confirmation serves both the video card (videoFid) and list
						// photos (their fid).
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

	/******************************** 添加video *******************************************/

	/*****
	 * 录制或选择视频
	 */
	private void showVideoBottomAlertDialog() {
		if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
			bottom_choice_dialog.dismiss();
			bottom_choice_dialog = null;
		}
		bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
		bottom_choice_dialog.show();
		WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
				.getAttributes();
		lp.width = ScreenUtils.getInstance(this).getScreenWidth();
		bottom_choice_dialog.getWindow().setAttributes(lp);
		bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		Button btn_take_photo = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_takephto);
		// Reuses the photo menu layout and relabels its buttons for recording and choosing a
		// video.
		btn_take_photo.setText("录制视频");
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String versionname = android.os.Build.VERSION.RELEASE;
				String sdkName = android.os.Build.VERSION.SDK;
				Log.i("inff", versionname + "手机版本号" +  "SDK:" + sdkName);

				// VERSION.SDK is the API level as a string, e.g. "23", which gives 23 and selects
				// the Camera2 recorder.
				int sdkint = Integer.parseInt(sdkName);

				// API 21 及以上使用 Camera2 录制
				Intent intent = new Intent();
				if (sdkint > 20) {
					intent.setClass(Activity_Myfcai.this, Activity_Camera2Video.class);
				} else {
					intent.setClass(Activity_Myfcai.this,
							RecordActivity.class);
				}
				// Request 10088: the recorder returns the file in the "path" extra.
				startActivityForResult(intent, 10088);

				bottom_choice_dialog.dismiss();
			}
		});
		Button btn_file_selected = (Button) bottom_choice_dialog
				.findViewById(R.id.btn_file_select);
		btn_file_selected.setText("选择视频");
		btn_file_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到选择视频
				Intent intent = new Intent(Activity_Myfcai.this,
						BucketVideoHomeFragmentActivity.class);
				// Request 1212: the chooser returns the file in the "VideoUrl" extra.
				startActivityForResult(intent, 1212);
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

	/**
	 * strid is the cover image id from the 10087 reply. isNewVido marks that the last video came
	 * from the recorder. recordedVideoFilePath is the local file that is uploaded and played.
	 */
	private String strid;
	private boolean isNewVido;
	private String recordedVideoFilePath;

	
	/*****
	 * 获取到视频路径之后的存储照片。
	 */
	public void setImageUrl(String url) {
		// An empty path starts no upload.
		if(!TextUtils.isEmpty(url)) {
			// Util.getImageVideo supplies a frame bitmap from the video, which becomes the cover
			// image.
			Bitmap bm = Util.getImageVideo(url);
			saveMyBitmap(bm);	
		}
	}

	/**
	 * 保存方法
	 */

	public void saveMyBitmap(Bitmap mBitmap) {
		try {
			// The cover always goes to the same cache file name, so each new video overwrites the
			// previous cover.
			String iconName = getCacheDir() + "/vedio.png";
			File f = new File(iconName);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			// The upload is started before the stream is flushed and closed.
			upImageLogoFile(iconName);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			ShowUtils.showMsg(this, "视频上传失败！");
		}
	}

	/*****
	 * 视频选择图片上传
	 * 
	 * @param str
	 */
	public void upImageLogoFile(String str) {
		// Tag for the cover upload; the callback below also forces it when the reply arrives.
		defentID = 10087;

		try {
			String newstr = BitmapUtils.getimage(str);
			File file = new File(newstr);
			String fileName = URLEncoder.encode(file.getName());
			long fileSize = file.length();
			// Appending the boolean produces "IsReSuffix=true" in the URL, where setImage sends 1.
			boolean isReSuffix = true;
			int Height = 200;
			int Width = 200;
			String Mark = "t";
			String Mode = "W";
			String url = NetAddress.getPublicImageUrl(
					NetAddress.SERVICE_FILE, NetAddress.UpLoadImage)
					+ "&ChannelNo=muying_android"
					+ "&FileName="
					+ fileName
					+ "&FileSize="
					+ fileSize
					+ "&IsReSuffix="
					+ isReSuffix
					+ "&Height="
					+ Height
					+ "&Width="
					+ Width
					+ "&Mark=" + Mark + "&Mode=" + Mode;

			SendRequest request = new SendRequest(this,
					new SendRequest.GetData() {
						@Override
						public void getSuccessData(String data) {
							// Case 10087 handles the reply, then the tag is put back to its value
							// at reply time.
							int pending = defentID;
							defentID = 10087;
							Activity_Myfcai.this.getSuccessData(data);
							defentID = pending;
						}

						@Override
						public void getFailureData(String data) {
							ShowUtils.showMsg(Activity_Myfcai.this, "视频上传失败！");
						}
					});
			// The reply is handed to case 10087 whatever tag another request has set since, and
			// that tag is kept afterwards.
			request.submitImage(url, file);
		} catch (Exception e) {
			e.printStackTrace();
			ShowUtils.showMsg(this, "视频上传失败！");
		}
	}

	/*****
	 * 上传视频
	 * 
	 * @param strid
	 * @param filepath
	 */
	@SuppressLint("NewApi")
	private void upvideo(String strid, String filepath) {
		File file = new File(filepath);
		try {
			Log.i("inff", "upvideo----");
			// Util.getFormatSize yields a number followed by a unit. The branches below strip the
			// unit and convert the number to megabytes for UpAdjue.
			String size = Util.getFormatSize(file.length());
			Log.e("info", size + "文件大小");
			if (Util.hasText(size)) {
				Double siz;
				// Bytes are divided by 1024 twice, e.g. 524288Byte gives 0.5 MB.
				if (size.contains("Byte")) {
					siz = Double.valueOf(size.replace("Byte", ""));
					siz = siz / 1024 / 1024;
					UpAdjue(siz, file, strid);
				}
				// Kilobytes are divided by 1024, e.g. 800KB gives about 0.78 MB.
				if (size.contains("KB")) {
					siz = Double.valueOf(size.replace("KB", ""));
					siz = siz / 1024;
					UpAdjue(siz, file, strid);
				} else if (size.contains("MB")) {
					siz = Double.valueOf(size.replace("MB", ""));
					UpAdjue(siz, file, strid);
				} else if (size.contains("GB")) {
					ShowUtils.showMsg(Activity_Myfcai.this,
							"视频文件过大，请重新录制，不得大于50MB");
				}
			}
		} catch (Exception e) {
			ShowUtils.showMsg(this, "上传视频失败！");
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void UpAdjue(Double size, File file, String strid) {
		// The limit is strict: 49.9 MB uploads, while exactly 50 MB shows the size message.
		if (size < 50) {
			upFile(file);
		} else {
			ShowUtils.showMsg(Activity_Myfcai.this, "视频文件过大，请重新录制，不得大于50MB");
		}
	}
}

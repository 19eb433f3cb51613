/*
 * Runs a screen for writing a new post in one of the user's circles. On resume it reads the stored
 * user id: with none it shows the login and register panel, otherwise it clears canResult and
 * refills it with the user's circles through setCircleList. Picking a circle in the popup list
 * sets cid and cname. An image picked by camera or album is cropped (request 12), then
 * getImagePath shows it, saves a scaled copy and uploads it through setImage, which keeps the
 * server's reply in euc. The send button runs setSubmit, which checks the form, then
 * setAddNewPost, which sends the post with euc's file id and on success opens the new post and
 * resets the form with clearAdd.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_Circle;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.RegistActivity;
import com.dorlarex.muyin.adapter.PopSendListlAdapter;
import com.dorlarex.muyin.entity.BaseSendListEntity;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.Entity_Send_List;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.myview.MorePopWindow;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.CameraUtils;
import com.dorlarex.muyin.utils.FileUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CameraUtils.RepeatUpImage so that CameraUtils, after init registers this instance,
 * can call submitImage to upload the last saved image again.
 */
public class FragmentTwo extends BaseActivity implements CameraUtils.RepeatUpImage{
	
	
	/** 相机、选择图片 请求码 */
	private static final int REQUEST_CAMERA = 10, REQUEST_ALBUM = 11;
	/**
	 * Holds the source of the image being cropped, REQUEST_CAMERA or REQUEST_ALBUM, set in
	 * onActivityResult before crop runs and read when the crop result comes back; while it is
	 * still 0, getImagePath takes the camera branch.
	 */
	private int code;
	private ImageView leftimage;
	private ImageView rightimage;
	private TextView title, tv_right,tv_cirle_name;
	private Button loginbtn;
	private Button registbtn;
	
	private ImageView userImage;
	private RelativeLayout fragmenttwonologin;
	private LinearLayout lineatwo;
	private RelativeLayout rl_cirle_select,rl_cirle_addimage;
	private EditText et_cirle_title, et_cirle_context;
	private String uid;
	
	

	private MorePopWindow morePopWindow;

	/** 装载post的 */
	private PopSendListlAdapter popAdapter;

	// 全部数据的
	private List<Entity_Send_List> canResult;
	private ListView lv_select;
	private View view;

	/**
	 * Screen size in pixels, read once in onCreate; it sizes the circle popup and caps the crop
	 * output width.
	 */
	private int width;
	private int height;
	/**
	 * Id of the chosen circle; 0 means none is chosen, which setSubmit rejects and clearAdd
	 * restores.
	 */
	protected int cid;
	protected String cname;

	
	/**
	 * Body of the last accepted image upload; null when no image was uploaded or the server
	 * refused it, and then the post is sent without subject_ico.
	 */
	protected Entity_UpImageContext euc;
	
	/**图片文件*/
	private File createFileName;
	/** 图库图片复制后的Uri **/
	private Uri uriNew;
	
	/** 宽 */
	private int bitWidth;
	/** 高 */
	private int bitHight;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postings);
		this.width = ScreenUtils.getInstance(this).getScreenWidth();
		this.height = ScreenUtils.getInstance(this).getScreenHeight();
		// Created here because onResume clears and refills this list, and showList and the item
		// click index into it.
		canResult = new ArrayList<Entity_Send_List>();
	}

	/**
	 * Only appends to canResult, so the caller must clear it first, as onResume does. A failed
	 * status leaves the list unchanged, and any exception while building the request is swallowed.
	 */
	private void setCircleList() {

		try {

			// 第一步
			// 设置url
			String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL, NetAddress.my_groups_list);
			// 设置请求的map
			JSONObject object = new JSONObject();
			object.put("user_id", uid);
			
			// 第二步
			// 将url、map发送请求
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String result) {
					// 解析数据
					
					BaseSendListEntity entity = HttpUtils.getPerson(result,BaseSendListEntity.class);
					int status = entity.getStatus();
					// Any status other than 0 adds nothing, so after onResume's clear the picker
					// shows an empty list.
					if (status == 0) {
						List<Entity_Send_List> re = entity.getResult();
						canResult.addAll(re);
					}
				}

				@Override
				public void getFailureData(String result) {

					Log.i("getFailureData", result);

				}
			});
			sendRequest.sendPost_Second(url, object, this);

		} catch (Exception e) {

		}

	}
	
	/**
	 * Uploads the file with all parameters in the query string and records the result in euc;
	 * width 500, height 0, mark and mode are fixed values sent with every upload.
	 */
	private void setImage(final File file){
		// The one-argument encode uses the platform's default charset; for example, the name "a
		// b.jpg" is sent as "a+b.jpg".
		String cleanName = URLEncoder.encode(file.getName());
		long length = file.length();
		int isReSuffix = 1;
		String mark = "t";
		int width = 500;
		int height = 0;
		String mode = "W";
		String path = NetAddress.getPublicImageUrl( NetAddress.SERVICE_FILE, NetAddress.UpLoadImage );
		// Parameters are joined with '&' directly after the path returned by getPublicImageUrl,
		// with no '?' added here.
		String urlImage = path+ "&ChannelNo=muying_android" 
				+ "&FileName=" + cleanName
				+ "&FileSize=" + length
				+ "&IsReSuffix=" + isReSuffix
				+ "&Height=" + height
				+"&Width="+width
				+"&Mark="+ mark
				+"&Mode="+ mode;
		SendRequest request = new SendRequest(this,new SendRequest.GetData() {
			
			@Override
			public void getSuccessData(String result) {
				if (!TextUtils.isEmpty(result)) {
					BaseUpImageEntity be = HttpUtils.getPerson(result, BaseUpImageEntity.class);
					int statusCo = be.getHead().getRspStatusCode();
					// Code 0 stores the reply body, and codes -3, -5 and -1 clear euc with a
					// message. Any other code leaves euc as it was and shows nothing.
					switch (statusCo) {
					case 0:
						ShowUtils.showMsg(FragmentTwo.this, "文件上传成功");
						euc = be.getBody();
						break;
					case -3:
						ShowUtils.showMsg(FragmentTwo.this, "非法文件格式");
						euc = null;
						break;
					case -5:
						ShowUtils.showMsg(FragmentTwo.this, "请求被拒绝，序列化参数错误");
						euc = null;
						break;
					case -1:
						ShowUtils.showMsg(FragmentTwo.this, "参数错误");
						euc = null;
						break;
					default:
						break;
					}
				}
			}
			
			@Override
			public void getFailureData(String result) {
				Log.i("getFailureData", result);
			}
		});
		request.submitImage(urlImage, file);
	}

	@Override
	public void onClick(View v) {
		// The add-image area and the image view both open the same picker dialog, so a picture
		// already shown can be replaced by tapping it.
		switch (v.getId()) {
		case R.id.rl_cirle_select:

			showList(rl_cirle_select);
			break;
		case R.id.rl_cirle_addimage:
			showBottomAlertDialog();
			break;
		case R.id.iv_content_add:
			showBottomAlertDialog();
			break;
		case R.id.tworegistbtn:
			Intent regist = new Intent(FragmentTwo.this, RegistActivity.class);
			startActivity(regist);
			break;
		case R.id.twonologinbtn:
			Intent login = new Intent(FragmentTwo.this, LoginActivity.class);
			startActivity(login);
			break;

		case R.id.tv_right:
			setSubmit();
			break;
		}

	}

	/**
	 * The checks run in order (circle, then title, then content), and only the first one that
	 * fails is shown. A title or content of only spaces is not empty and passes.
	 */
	private void setSubmit() {
		
		String title = et_cirle_title.getText().toString();
		String textContext = et_cirle_context.getText().toString();
		if ( cid == 0) {
			ShowUtils.showMsg(this, "请选择您的圈子!");
		}else if(title ==null || title.equals("")){
			ShowUtils.showMsg(this, "标题不能为空!");
		}else if (textContext == null || textContext.equals("")) {
			ShowUtils.showMsg(this, "内容不能为空!");
		}else{
			setAddNewPost( title, textContext);
		}
	}

	/**
	 * 弹出圈子选择列表
	 * 
	 * @param parentView
	 */
	private void showList(final View parentView) {
		// A new popup is built on each call around the list view inflated once in init, and a new
		// adapter over canResult shows the list as it is now.
		morePopWindow = new MorePopWindow(this.view, this, width, height);
		morePopWindow.showPopupWindow(parentView);

		popAdapter = new PopSendListlAdapter(this, canResult);
		lv_select.setAdapter(popAdapter);
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes canResult directly, so the list must not change between
				// showing the popup and the click.
				cid = canResult.get(position).getGroup_id();
				cname = canResult.get(position).getGroup_name();
				tv_cirle_name.setText(cname);
				morePopWindow.showPopupWindow(parentView);
			}

		});
	}
	
	@Override
	protected void init() {
		// Registers this screen so that CameraUtils can call submitImage back.
		CameraUtils.getInstance().RepeatUpImage(this);
		fragmenttwonologin = (RelativeLayout) findViewById(R.id.fragmenttwonologin);
		lineatwo = (LinearLayout) findViewById(R.id.lineatwo);
		loginbtn = (Button) findViewById(R.id.twonologinbtn);
		registbtn = (Button) findViewById(R.id.tworegistbtn);

		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		title = (TextView) findViewById(R.id.titletext);
		tv_right = (TextView) findViewById(R.id.tv_right);
		title.setText("发表新帖");
		leftimage.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		rightimage.setVisibility(View.GONE);
		
		rl_cirle_select = (RelativeLayout) findViewById(R.id.rl_cirle_select);
		// The popup content is inflated once here and reused by every showList call.
		view = View.inflate(this, R.layout.pop_product_select, null);
		lv_select = (ListView) view.findViewById(R.id.lv_select_product);
		userImage = (ImageView) findViewById(R.id.iv_content_add);
		rl_cirle_addimage = (RelativeLayout) findViewById(R.id.rl_cirle_addimage);
		tv_cirle_name = (TextView) findViewById(R.id.tv_cirle_name);
		et_cirle_title = (EditText) findViewById(R.id.et_cirle_title);
		et_cirle_context = (EditText) findViewById(R.id.et_cirle_context);
		
		setListeners();
	}

	private void setListeners() {

		tv_right.setOnClickListener(this);
		rl_cirle_select.setOnClickListener(this);
		rl_cirle_addimage.setOnClickListener(this);
		userImage.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		registbtn.setOnClickListener(this);
	}
	
	/**
	 * 添加新的帖子
	 * 
	 */
	protected void setAddNewPost(String title,String textContext) {
		
		try{

			//第一步
			//设置url
			String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL, NetAddress.subject_insert);
			//设置请求的map
			JSONObject object = new JSONObject();
			// uid was set in onResume, and the send button is only visible there when uid is
			// non-empty.
			object.put("user_id", uid);
			if (euc != null) {
				object.put("subject_ico", euc.getFileId());
			}
			object.put("group_id", cid);
			object.put("title", title);
			object.put("content", textContext);

			//第二步
			//将url、map发送请求
			SendRequest sendRequest =new SendRequest(this,new SendRequest.GetData() {

				@Override
				public void getSuccessData(String result) {
					//解析数据
					Log.i("getSuccessData", result);
					try {
						JSONObject jso = new JSONObject(result);
						// On status 0, result holds the new post id, which builds the detail path:
						// id 57 gives "web/circle/subject_detail/57/1/10".
						int status = (Integer)jso.get("status");
						if(status==0){
							ShowUtils.showMsg(FragmentTwo.this, "发帖成功");
							int tid = (Integer)jso.get("result");
							Intent it = new Intent(FragmentTwo.this,Activity_Circle.class);
							it.putExtra("TID_URL", "web/circle/subject_detail/"+tid+"/1/10");
							it.putExtra("FRG_TWO", true);
							it.putExtra("group_id", cid);
							it.putExtra("group_name", cname);
							startActivity(it);
							// Runs after the new screen starts, so the form is empty when the user
							// comes back here.
							clearAdd();
						}else{
							ShowUtils.showMsg(FragmentTwo.this, "发帖失败，请稍后再试");
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String result) {
					Log.i("getFailureData", result);
					ShowUtils.showMsg(FragmentTwo.this, "发帖失败");
				}
			});
			sendRequest.sendPost_Second(url, object,this);

		}catch (Exception e) {

		}
	
	}
	
	/**
	 * Puts the form back to its empty state: cid 0 forces a new circle choice, euc null drops the
	 * old image id, and the placeholder shows again in place of the image. isRepeat is not reset.
	 */
	protected void clearAdd() {
		cname = "";
		cid = 0;
		euc = null;
		et_cirle_title.setText("");
		et_cirle_context.setText("");
		tv_cirle_name.setText("请选择要发表的圈子");
		rl_cirle_addimage.setVisibility(View.VISIBLE);
		userImage.setVisibility(View.GONE);
	}

	/** 是否重复添加图片 **/
	boolean isRepeat = false;
	/**
	 * isRepeat turns true once any image has been set and stays true from then on.
	 */
	private void showBottomAlertDialog(){
		CameraUtils.getInstance().showBottomAlertDialog(this,isRepeat);
	}
	/**
	 * Called with the crop result (request 12). It decodes the cropped image, shows it in place of
	 * the add-image placeholder, saves a scaled copy through CameraUtils, and uploads that copy.
	 */
	public void getImagePath(Intent data, int code) {

		// REQUEST_ALBUM reads the cropped copy through uriNew; any other code is treated as the camera
		// and reads CameraUtils.pathImage, where the crop wrote its output.
		if (code == REQUEST_ALBUM) {
			// With null data nothing is decoded, yet the upload below still runs with the file
			// field's earlier value, which may be null.
			if (data != null) {
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(uriNew);
					
					
					
					Bitmap actuallyUsableBitmap = BitmapFactory.decodeStream(in);

					userImage.setImageBitmap(actuallyUsableBitmap);
					
					/** 加载图片 */
					rl_cirle_addimage.setVisibility(View.GONE);
					userImage.setVisibility(View.VISIBLE);
					
					/** 系统图库选择完毕后 ，调用 保存图片，  返回的是图片路径 */
					String createFileName = CameraUtils.getInstance().saveScalePhoto(actuallyUsableBitmap);
					this.createFileName = new File(createFileName);
					 isRepeat = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the copied file cannot be opened, the method returns before the upload.
					return;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		} else {
			// 用从相机回来 的路径
			String resultPath = CameraUtils.pathImage;
			// decodeUriAsBitmap returns null if the file cannot be opened or decoded.
			Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(resultPath)));
			/** 调用 保存图片，  返回的是图片路径 */
			String createFileName = CameraUtils.getInstance().saveScalePhoto(bitmap);
			userImage.setImageBitmap(bitmap);
			/** 加载图片 */
			rl_cirle_addimage.setVisibility(View.GONE);
			userImage.setVisibility(View.VISIBLE);
			
			this.createFileName = new File(createFileName);
			 isRepeat = true;
		}
		
		// This refers to the File field, not the local Strings of the same name declared in the
		// branches above.
		setImage(createFileName);
	}

	/***
	 * 执行存储图片的方法、存数据图片至指定内存卡
	 * 
	 * @param bm
	 * @return
	 */
	public File createFileName(Bitmap bm) {
		/** 获得系统当前时间 因为图片都是由系统时间加类型组成 */

		String name1 = "";
		DateFormat df = new DateFormat();
		name1 = df.format("yyyy-MM-dd hhmmss", Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		Log.i("name", name1);
		String fname = "";
		FileOutputStream b = null;
		/** 获得图片目录 */
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + "/pic");
		/** 调用在内存获得存数据路径的方法 */
		fname = file.getPath() + "/" + name1;
		/** 创建文件 如果找不到就会创建 */
		file.mkdirs();
		// This File is returned whether or not the write succeeded.
		File file2 = new File(fname);
		try {
			b = new FileOutputStream(fname);
			/** 压缩图片 */
			bm.compress(Bitmap.CompressFormat.JPEG, 100, b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled camera, album or crop does nothing.
		if (resultCode == -1) {
			switch (requestCode) {
			case 12:
				getImagePath(data, code);
				break;
			case REQUEST_CAMERA:

				code = REQUEST_CAMERA;
				// The camera already wrote to CameraUtils.pathImage, so that file is cropped in
				// place.
				File cameraFile = new File(CameraUtils.pathImage);
				Uri uri = Uri.fromFile(cameraFile);
				crop(uri);
				break;
			case REQUEST_ALBUM:
				code = REQUEST_ALBUM;
				// 当取到值的时候
				uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. With no row, the switch ends and no crop starts.
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (!actualimagecursor.moveToFirst()) {
					break;
				}
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				File file1 = new File(img_path);
				String pathName = CameraUtils.getInstance().getPhotopath();
				File createFilePath = new File(pathName);
				// Copies the picked image first, because crop writes its output over its input and
				// this keeps the gallery original untouched.
				FileUtils.fileChannelCopy(file1, createFilePath);
				// uriNew is kept because the REQUEST_ALBUM branch of getImagePath reads the cropped image
				// from it, not from the returned Intent.
				uriNew = Uri.fromFile(createFilePath);
				crop(uriNew);
				break;
			}
		}
	}



	// 调用 系统提供的图片裁剪框
	private void crop(Uri uriNew) {
		// 重新计算图片显示的大小
		
		int cWidth = 0, cHight= 0;
		// 尝试性的
		try {
			// Loads the whole image just to measure it. If that fails, cWidth and cHight stay 0
			// and the crop still starts with those values.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uriNew);
			bitWidth = bitmap.getWidth();
			bitHight = bitmap.getHeight();
			// 重新计算
			
			if (bitWidth < width) {
				cWidth = bitWidth;
			} else {
				cWidth = width;
			}

			
			// 重新设置
			if (bitHight < (cWidth/4*3)) {
				// Height is capped at a 4:3 share of the output width, matching aspectX/aspectY.
				// Example: width 1080 gives 1080/4*3 = 810; integer division runs first, so 1082
				// also gives 810.
				cHight = bitHight;
			} else {
				cHight = (cWidth/4*3);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("inff_logo", "uri_crop_first");

		// 打开 系统裁剪图片的Intent
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriNew, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", cWidth);
		intent.putExtra("outputY", cHight);
		// Output goes to the input URI, and return-data is false, so the result is never in the
		// Intent. This is why getImagePath reads the file.
		intent.putExtra("output", uriNew);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// The result comes back to onActivityResult as request 12, which calls getImagePath.
		startActivityForResult(intent, 12);
	}
	
	@Override
	protected void onResume() {
		// Re-read on every resume, so a login finished in LoginActivity shows up when the user
		// returns.
		uid = PreferenceUtils.getPreference("user_id");
		if (TextUtils.isEmpty(uid)) {
			fragmenttwonologin.setVisibility(View.VISIBLE);
			lineatwo.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}else{
			
			fragmenttwonologin.setVisibility(View.GONE);
			lineatwo.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			// Cleared before reloading because setCircleList only appends, so repeated resumes
			// would otherwise list each circle again.
			canResult.clear();
			setCircleList();
		}
		super.onResume();
	}

	/**
	 * Returns null when the stream cannot be opened; decodeStream also returns null for data it
	 * cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	public void submitImage() {
		if ( createFileName != null&& !createFileName.equals("") ) {
			setImage(createFileName);
		}
	}
	
	
}

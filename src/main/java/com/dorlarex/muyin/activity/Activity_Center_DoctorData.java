/*
 * Shows a doctor's profile, lets each field be edited on a separate screen, uploads a new avatar,
 * and posts the edited values back to the server. On start the screen asks Request_UserData for
 * the profile, and LoginDataReturn hands the reply to setData, which fills the text views. Each
 * editable row opens Activity_UserData with a request code from 1 to 7 and the row's current text,
 * and onActivityResult writes the returned text back into that row. Avatar images come from the
 * camera (code 10) or the gallery (code 11), are uploaded through Request_UpLoadFile, and the
 * returned file id is kept for the next save. Saving reads the values back out of the text views.
 */
package com.dorlarex.muyin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_UpLoadFile;
import com.dorlarex.muyin.engien.Request_UserData;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_UploadFile_Data;
import com.dorlarex.muyin.myinterface.Return_UserData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述:医生个人中心
 */
public class Activity_Center_DoctorData extends BaseActivity implements Return_UserData, Return_UploadFile_Data {

	/**
	 * The text shown in these views is what changeUserInfo sends, so editing a field means
	 * changing its view's text.
	 */
	private TextView title, sextext, nickname, zhanghaotext, geyantext, keshidianhua, mingyan, tv_right, real_name,
			subjrctdoctor;
	private ImageView leftImage, rightimage;
	private RelativeLayout linealayoutsex, showdataliena, micknamelinea, geyanlinea, zhiclinea, keshidianlinea,gerenjianjie;
	private RoundedImageView doctorheand;
	private RelativeLayout changeHeand;
	private Dialog bottom_choice_dialog;
	File fileName = null;

	private TextView suozaikes, athospoit,jj,gerenfcai;

	private Request_UserData mRequest;
	private String uid;
	private ImageLoader loader;
	/**
	 * StrName carries the clicked row's current value to the edit screen, and resultdata holds the
	 * last returned value or image path. mingyanContext and geyantextContext are the values saved
	 * for clinic_profile and a_proverb; only results for codes 6 and 5 set them, so they stay null
	 * until those rows are edited.
	 */
	private String StrName,resultdata,mingyanContext,geyantextContext;

	/**
	 * Binds the clickable row containers and the fcai entry; init calls it after the text views so
	 * that addListener finds every view non-null.
	 */
	public void initview() {
		linealayoutsex = (RelativeLayout) findViewById(R.id.linealayoutsex);
		zhiclinea = (RelativeLayout) findViewById(R.id.zhiclinea);
		keshidianlinea = (RelativeLayout) findViewById(R.id.keshidianlinea);
		showdataliena = (RelativeLayout) findViewById(R.id.showdataliena);
		geyanlinea = (RelativeLayout) findViewById(R.id.geyanlinea);
		micknamelinea = (RelativeLayout) findViewById(R.id.micknamelinea);
		gerenjianjie=(RelativeLayout) findViewById(R.id.gerenjianjie);
		gerenfcai=(TextView) findViewById(R.id.fcai);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The request helpers and uid are set before super.onCreate, so they exist before anything
		// the base onCreate reaches.
		mRequest = new Request_UserData(this, this);
		mFileRequest = new Request_UpLoadFile(this, this);
		uid = PreferenceUtils.getPreference("user_id");
		loader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorgerenziliao);
	}

	@Override
	public void onClick(View v) {
		// Each row stores its current text in StrName, then opens the editor with its own code: 1
		// sex, 2 nickname, 3 job title, 4 section phone, 5 geyan, 6 mingyan, 7 introduction.
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.changeHeand:
			showBottomAlertDialog();
			break;
		case R.id.fcai:
			Intent intent1=new Intent(Activity_Center_DoctorData.this,Activity_Myfcai.class);
			startActivity(intent1);
			break;
		case R.id.zhiclinea:

			StrName = subjrctdoctor.getText().toString();
			gonextAc(3);
			break;
		case R.id.keshidianlinea:
			StrName = keshidianhua.getText().toString();
			gonextAc(4);
			break;
		case R.id.showdataliena:
			StrName = mingyan.getText().toString();
			gonextAc(6);
			break;
		case R.id.geyanlinea:
			StrName = geyantext.getText().toString();
			gonextAc(5);
			break;
		case R.id.gerenjianjie:
			StrName = jj.getText().toString();
			gonextAc(7);
			break;
		case R.id.micknamelinea:
			StrName = nickname.getText().toString();
			gonextAc(2);
			break;
		case R.id.linealayoutsex:
			// The sex row does not set StrName, so the editor receives whatever the last clicked
			// row left there (null on the first click).
			gonextAc(1);
			break;
		case R.id.tv_right:
			changeUserInfo();
			break;

		default:
			break;
		}
	}

	@Override
	protected void init() {
		title = (TextView) findViewById(R.id.titletext);
		title.setText("我的资料");
		leftImage = (ImageView) findViewById(R.id.leftimage);

		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");

		sextext = (TextView) findViewById(R.id.sextext);
		nickname = (TextView) findViewById(R.id.nickname);
		zhanghaotext = (TextView) findViewById(R.id.zhanghaotext);
		geyantext = (TextView) findViewById(R.id.geyantext);
		mingyan = (TextView) findViewById(R.id.mingyan);
		keshidianhua = (TextView) findViewById(R.id.keshidianhua);
		subjrctdoctor = (TextView) findViewById(R.id.subjrctdoctor);
		suozaikes = (TextView) findViewById(R.id.suozaikes);
		athospoit = (TextView) findViewById(R.id.athospoit);
		real_name = (TextView) findViewById(R.id.real_name);
		jj=(TextView) findViewById(R.id.jj);

		changeHeand = (RelativeLayout) findViewById(R.id.changeHeand);
		doctorheand = (RoundedImageView) findViewById(R.id.doctorheand);

		initview();

		// The profile reply is handled by LoginDataReturn, which fills the views through setData.
		getUserInfo(uid);
		addListener();
	}

	private void getUserInfo(String uid) {
		mRequest.getUserData(uid, true);
	}

	private void addListener() {
		leftImage.setOnClickListener(this);
		changeHeand.setOnClickListener(this);
		micknamelinea.setOnClickListener(this);
		geyanlinea.setOnClickListener(this);
		showdataliena.setOnClickListener(this);
		keshidianlinea.setOnClickListener(this);
		zhiclinea.setOnClickListener(this);
		linealayoutsex.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		gerenjianjie.setOnClickListener(this);
		gerenfcai.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled edits and cancelled photo picks leave everything
		// unchanged.
		if (resultCode == -1) {
			if (data != null)
				resultdata = data.getStringExtra("resultdata");
			switch (requestCode) {
			case 1:
				// Sex changes only on a non-empty result, while the other text rows treat the
				// literal "error" as a request to clear the field.
				if (!TextUtils.isEmpty(resultdata))
					sextext.setText(resultdata);
				break;
			case 2:
				if (resultdata.equals("error")) {
					nickname.setText("");
				} else {
					nickname.setText(resultdata);
				}
				break;
			case 3:
				if (resultdata.equals("error")) {
					subjrctdoctor.setText("");
				} else {
					subjrctdoctor.setText(resultdata);
				}
				break;
			case 4:
				if (resultdata.equals("error")) {
					keshidianhua.setText("");
				} else {
					keshidianhua.setText(resultdata);
				}
				break;
			case 5:
				if (resultdata.equals("error")) {
					geyantext.setText("");
					// The saved value is updated together with the view, because changeUserInfo
					// reads these two rows from the fields rather than from the views.
					geyantextContext="";
				} else {
					geyantext.setText(resultdata);
					geyantextContext=resultdata;
				}
				break;
			case 6:
				if (resultdata.equals("error")) {
					mingyan.setText("");
					mingyanContext="";
				} else {
					mingyan.setText(resultdata);
					mingyanContext=resultdata;
				}
				break;
			case 7:
				if (resultdata.equals("error")) {
					jj.setText("");
				} else {
					jj.setText(resultdata);
				}
				break;
				///////////////////////照片处理////////////////////////////
			case 10:
				// The camera wrote here because the dialog passed this file as EXTRA_OUTPUT.
				// BitmapUtils.getimage returns the path that is then decoded for the preview and
				// uploaded.
				String path = Environment.getExternalStorageDirectory() + "/image.jpg";
				resultdata = BitmapUtils.getimage(path);
				Log.i("inff", (resultdata+""+"===="));
				mBitmap = BitmapFactory.decodeFile(resultdata);
				submitImage(resultdata);
				break;

			case 11:
				// Resolves the gallery Uri to a file path through the MediaStore DATA column, and
				// falls back to the Uri's own path when there is no cursor or no row.
				Uri selectedImage = data.getData();
				String[] filePathColumns = {MediaStore.Images.Media.DATA};
				Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				if (c == null) {
					if (selectedImage != null)
						resultdata = selectedImage.getPath();
				} else {
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						resultdata = c.getString(columnIndex);
					} else {
						resultdata = selectedImage.getPath();
					}
				}
				// The cursor is closed here, after the path has been read, whichever branch found
				// it.
				if (c != null && !c.isClosed()) {
					c.close();
				}
				resultdata=BitmapUtils.getimage(resultdata);
				mBitmap = BitmapFactory.decodeFile(resultdata);
				submitImage(resultdata);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The request code also goes in as "flag", so Activity_UserData knows which field it edits,
	 * and its result comes back under the same code.
	 */
	public void gonextAc(int requestCode) {
		Intent intent = new Intent(this, Activity_UserData.class);
		intent.putExtra("flag", requestCode);
		intent.putExtra("StrName", StrName);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Builds {"uid": ..., "update_data": {...}} from the current view texts. The logo is included
	 * only when an upload has stored a file id.
	 */
	public void changeUserInfo() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_update);
			JSONObject object = new JSONObject();
			JSONObject update_data = new JSONObject();
			object.put("uid", uid);
			if(!TextUtils.isEmpty(userLogo))
				update_data.put("logo", userLogo);
			update_data.put("job_title", subjrctdoctor.getText().toString());
			update_data.put("section_phone", keshidianhua.getText().toString());
			update_data.put("introduce", jj.getText().toString());
			update_data.put("clinic_profile", mingyanContext);
			update_data.put("a_proverb", geyantextContext);
			update_data.put("nick_name", nickname.getText().toString());
			// Reverses setData's mapping: "男" becomes "1", "女" becomes "2", and anything else
			// becomes "3", including "保密", which setData shows for any other gender.
			if (sextext.getText().toString().equals("男"))
				update_data.put("gender", "1");
			else if (sextext.getText().toString().equals("女"))
				update_data.put("gender", "2");
			else
				update_data.put("gender", "3");

			object.put("update_data", update_data);

			SendRequest request = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					if (TextUtils.isEmpty(data))
						ShowUtils.showMsg(Activity_Center_DoctorData.this, "资料保存失败");
					else
						try {
							int status = new JSONObject(data).getInt("status");
							if (status == 0) {
								ShowUtils.showMsg(Activity_Center_DoctorData.this, "资料保存成功");
								finish();
							} else
								ShowUtils.showMsg(Activity_Center_DoctorData.this, "资料保存失败");
						} catch (JSONException e) {

						}
				}

				@Override
				public void getFailureData(String data) {
					ShowUtils.showMsg(Activity_Center_DoctorData.this, "资料保存失败");
					Log.i("inff", data);
				}
			});
			Log.i("inff", object.toString());
			// Any exception thrown while building the request is caught below, and then nothing is
			// sent.
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}

	}
    private void showBottomAlertDialog() {
        // Dismisses any dialog still showing before building a new one, so only one menu is ever
        // open.
        if (bottom_choice_dialog != null && bottom_choice_dialog.isShowing()) {
        	bottom_choice_dialog.dismiss();
        	bottom_choice_dialog = null;
        }
        bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
        bottom_choice_dialog.show();
        WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
        // Stretches the dialog to the full screen width and pins it to the bottom.
        lp.width = ScreenUtils.getInstance(this).getScreenWidth();
        bottom_choice_dialog.getWindow().setAttributes(lp);
        bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);//alertdialog_bottom_menu

        Button btn_take_photo = (Button) bottom_choice_dialog.findViewById(R.id.btn_takephto);//点击使用照相机的按钮
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Uses code 10 so that onActivityResult reads the photo back from the fixed
                // image.jpg path.
                startActivityForResult(openCameraIntent, 10);
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_file_selected = (Button) bottom_choice_dialog.findViewById(R.id.btn_file_select);//选择照片的按钮
        btn_file_selected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
			    intent.setType("image/*");//相片类型
			    // Uses code 11, which onActivityResult resolves through the content resolver.
			    startActivityForResult(intent, 11);
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_cancle = (Button) bottom_choice_dialog.findViewById(R.id.btn_cancle);//取消
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	bottom_choice_dialog.dismiss();
            }
        });
    }

    private Request_UpLoadFile mFileRequest;
	Bitmap mBitmap;
	private String userLogo;
	

	/**
	 * Passes the path through BitmapUtils.getimage again and submits the resulting file. Any
	 * exception is reported through handler message 2, the same as a failed upload.
	 */
	public void submitImage(String path) {
		try {
			String url=path;
			String newstr=BitmapUtils.getimage(url);
			File file = new File(newstr);
			mFileRequest.submitFile(file, 0);
		} catch (Exception e) {
			handler.obtainMessage(2).sendToTarget();
		}
	}

	/**
	 * Gender "1" shows "男", "2" shows "女", and any other value shows "保密". An empty logo URL shows
	 * the default avatar; otherwise the image is loaded with round display options.
	 */
	public void setData(User user) {
		if (user != null) {
			real_name.setText(user.getReal_name());
			String gender=user.getGender();
			if(gender.equals("1")){
				sextext.setText("男");
			}else if(gender.equals("2")){
				sextext.setText("女");
			}else{
				sextext.setText("保密");
			}

			suozaikes.setText(user.getSubject());
			nickname.setText(user.getNick_name());
			zhanghaotext.setText(user.getUser_name());
			geyantext.setText(user.getA_proverb());
			mingyan.setText(user.getClinic_profile());
			keshidianhua.setText(user.getSection_phone());
			subjrctdoctor.setText(user.getJob_title());
			athospoit.setText(user.getHospital());
			jj.setText(user.getIntroduce());
			String logo = user.getLogo_url();
			if (TextUtils.isEmpty(logo))
				doctorheand.setImageResource(R.drawable.mini_avatar_shadow);
			else
				loader.displayImage(logo, doctorheand, ImageLoaderoptionsRound.getDisPlay());
		}
	}

	/**
	 * Message 1 reports a successful upload and shows mBitmap, the preview decoded in
	 * onActivityResult. Message 2 reports a failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowUtils.showMsg(Activity_Center_DoctorData.this, "头像上传成功");
				doctorheand.setImageBitmap(mBitmap);
				break;
			case 2:
				ShowUtils.showMsg(Activity_Center_DoctorData.this, "上传失败");
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void LoginDataReturn(User user, int defentId, int pageNum) {
		// A null user means the fetch failed; the fields keep their layout defaults and a toast is
		// shown.
		if (user != null) {
			setData(user);
		} else {
			ShowUtils.showToast(this, "获取用户数据失败！", R.drawable.ic_launcher, Gravity.CENTER);
		}
	}

	@Override
	public void UploadFileData(int status, int defId, String fileId) {
		// userLogo is stored only when the upload succeeds. changeUserInfo sends it whenever it
		// is non-empty.
		if (status == 0) {
			userLogo=fileId;
			// The handler was created on the thread that built the activity, so the toast and the
			// image update run there, whichever thread delivers this callback.
			handler.obtainMessage(1).sendToTarget();
		} else {
			handler.obtainMessage(2).sendToTarget();
		}
	}
}

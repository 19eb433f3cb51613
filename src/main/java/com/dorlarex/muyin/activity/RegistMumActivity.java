/*
 * Runs the second registration screen for a mum or a doctor. It collects the SMS code, password
 * and name, and for doctors also a hospital, a department and a required avatar. The avatar comes
 * from the camera or a document picker; it is scaled, saved, uploaded at once, and the server's
 * file id is kept in fileId to send later as the logo. Every network call goes through SendRequest
 * with this activity as the callback, and the shared type field, set just before each request,
 * tells getSuccessData and getFailureData which request a reply belongs to. A Timer posts one
 * message per second to the handler, which runs a 120-second resend countdown on the SMS button.
 */
package com.dorlarex.muyin.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.Select_Adapter;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.manager.AppManger;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements SendRequest.GetData to receive every network reply, and CameraUtils.RepeatUpImage so
 * the last avatar file can be uploaded again on request.
 */
public class RegistMumActivity extends BaseActivity implements SendRequest.GetData,CameraUtils.RepeatUpImage{
    private AlertDialog alert;
    private Timer timer = null;
    private TextView tv_title;
    private EditText et_reg_code;
    private EditText et_reg_password,et_reg_realname,et_reg_hospital;
    private ImageView iv_left;
    private ImageView iv_right;
    private Button btn_reg_finish;
    private Button tv_reg_message;
    private String reg_code;
    private String reg_password;
    private String reg_realname;
    //1 发送短信验证 2 注册 3 上传头像
    private int type;
    private String hospital;

    //妈妈和医生的不同点：1.妈妈可以不用输入科室，且不用上传图片 2.注册类型不一样
    private TextView tv_select_part;
    private RelativeLayout ll_select_part;
    /**
     * Department choices for show(); subject only ever gets one of these strings, so it stays null
     * until the user picks one.
     */
    private String[] arr = new String[]{"儿科","妇科","产科"};
    private String subject;
    private Select_Adapter adapter;
    /**
     * 5 shows the mum form and any other value shows the doctor form, but only 6 gets the doctor
     * checks in sendDate and the doctor branch of registUser.
     */
    private int userType;
    private Intent intent;
    private String device_tokens;
    /**
     * The phone number and user type are read from the launching intent before super.onCreate, so
     * they are already set for anything the superclass runs while the activity is being created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        intent = getIntent();
        // The number arrives under the extra key "code". It is used as the mobile both for
        // registration and for resending the SMS code.
        mobile = intent.getStringExtra("code");
        userType = intent.getIntExtra("userType", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_detail);
        device_tokens = PreferenceUtils.getPreference("device_token");
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftimage:
            finish();
            break;
        case R.id.registuserimage:
            showBottomAlertDialog();
            break;
        case R.id.ll_select_part:
            show();
            break;
        case R.id.btn_reg_final_finish:
            sendDate();
            break;
        case R.id.tv_reg_message:
            // The label works as a gate: a tap resends the code only after the countdown has
            // finished and put the resend prompt on the button.
            if (tv_reg_message.getText().toString().equals("再次发送验证码")) {
                SendPhoneCode(mobile);
            }
        }
    }
    private Dialog bottom_choice_dialog;
    /**
     * Any dialog still showing is dismissed first, so only one bottom menu exists at a time. The
     * new dialog is shown before its window is widened to the screen width and pinned to the
     * bottom, and then its three buttons are wired.
     */
    private void showBottomAlertDialog() {
        if (bottom_choice_dialog!=null&&bottom_choice_dialog.isShowing()) {
            bottom_choice_dialog.dismiss();
            bottom_choice_dialog = null;
        }
        bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
        bottom_choice_dialog.show();
        WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getInstance(this).getScreenWidth();
        bottom_choice_dialog.getWindow().setAttributes(lp);
        bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
        Button btn_take_photo = (Button) bottom_choice_dialog.findViewById(R.id.btn_takephto);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no EXTRA_OUTPUT, the camera app returns only a small thumbnail in the
                // result extras under "data", and getImagePath reads that thumbnail back.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                startActivityForResult(cameraIntent, REQUEST_CAMERA); 
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_file_selected = (Button) bottom_choice_dialog.findViewById(R.id.btn_file_select);
        btn_file_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream,
                // which getImagePath needs for openInputStream.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");//选择图片  
                // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
                // ACTION_GET_CONTENT.
                if(Build.VERSION.SDK_INT<19){
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }else{
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                startActivityForResult(intent,REQUEST_ALBUM);
                bottom_choice_dialog.dismiss();
            }
        });
        Button btn_cancle = (Button) bottom_choice_dialog.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottom_choice_dialog.dismiss();
            }
        });
        
    }
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_ALBUM = 11; 
    private File createFileName;
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, so the current avatar and fileId stay as they were.
        if (resultCode == Activity.RESULT_OK) {
        switch (requestCode) {
        // Both paths go to getImagePath, which splits on the code again.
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
     * Both sources end the same way: the image is scaled to 80×80 without keeping its aspect
     * ratio, shown with rounded corners, saved as a square through CameraUtils, and uploaded at
     * once. For example, a 1200×900 photo shrinks 15 times across but only 11.25 times down.
     */
    public void getImagePath(Intent data,int code){
        if (code==REQUEST_ALBUM) {
            if (data!=null) {
                Uri uri = data.getData();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    Bitmap sBitmap;
                    try {
                        Bitmap picked = BitmapFactory.decodeStream(inputStream);
                        // A stream that does not decode to an image ends here with no preview and
                        // no upload. The finally block still closes the stream.
                        if (picked == null) {
                            return;
                        }
                        sBitmap = Bitmap.createScaledBitmap(picked, 80, 80, true);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only the preview is rounded; the unrounded square sBitmap is what gets saved
                    // and uploaded.
                    Bitmap roundCorner = BitmapUtils.toRoundCorner(sBitmap, 100);
                    registuserimage.setImageBitmap(roundCorner);
                    String picName = CameraUtils.getInstance().saveScalePhoto(sBitmap);
                    // The saved file is kept so the no-argument submitImage can upload it again.
                    createFileName = new File(picName);
                    isRepeat = true;
                    submitImage(createFileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The camera result is used only while external storage is mounted; otherwise the
            // photo is dropped without a message.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){      
                Bitmap bitmaps = Bitmap.createScaledBitmap((Bitmap)data.getExtras().get("data"), 80, 80, true);
                String cameraFilePath = CameraUtils.getInstance().saveScalePhoto(bitmaps);
                Bitmap roundCorner = BitmapUtils.toRoundCorner(bitmaps, 100);
                registuserimage.setImageBitmap(roundCorner);
                createFileName = new File(cameraFilePath);
                isRepeat = true;
                submitImage(createFileName);
            }  
        }
    }
    /**
     * Sets type first so the reply is read as an upload, then appends the upload options to the
     * image service URL. FileName is URL-encoded with the platform default charset, and FileSize
     * is the file length in bytes. Any exception is swallowed, so a request that fails to start
     * shows nothing.
     */
    public void submitImage(File file) {
        type = 3;
        try {
            String encode = URLEncoder.encode(file.getName());
            long length = file.length();
            int isReSuffix =1;
            int height = 0;
            int width =500;
            String mark = "t";
            String mode = "W";
            
            StringBuffer params = new StringBuffer();
            // append returns the same buffer, so params and url are one object that holds the
            // whole query string.
            StringBuffer url = params.append(NetAddress.getPublicImageUrl(NetAddress.SERVICE_FILE,NetAddress.UpLoadImage)).append("&ChannelNo=muying_android").append("&FileName=").append(encode)
            .append("&FileSize=").append(length).append("&IsReSuffix=").append(isReSuffix).append("&Height=").append(height).append("&Width=").append(width).append("&Mark=")
            .append(mark).append("&Mode=").append(mode);
            SendRequest send = new SendRequest(this,this);
            send.submitImage(url.toString(), file);
        }catch (Exception e) {
        }
    }
    /**
     * Builds a new department picker on each tap. The custom layout is set on the dialog window
     * after show(), once that window exists.
     */
    private void show() {
        View view = View.inflate(this, R.layout.dialog_select_part, null);
        alert = new AlertDialog.Builder(this).create();  
        alert.show();  
        alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        TextView tv_select_dialog_title = (TextView) view.findViewById(R.id.tv_select_dialog_title);
        tv_select_dialog_title.setText("请选择科室");
        ListView lv_select_dialog = (ListView) view.findViewById(R.id.lv_select_dialog);
        adapter = new Select_Adapter(this,arr);
        lv_select_dialog.setAdapter(adapter);
        lv_select_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                tv_select_part.setText(arr[position]);
                subject = arr[position];
                tv_select_part.setTextColor(getResources().getColor(android.R.color.black));//当选中某项后，将字体颜色改为黑色
                alert.dismiss();
            }
        });
    }

    /**
     * Reached only from getSuccessData after a registration request, and only the non-doctor
     * branch of registUser sends one.
     */
    private void finishOther() {
        //如果是 5（妈妈）则直接注册成功，提示用户登录，注册activity和填写信息activity finish掉
        ShowUtils.showMsg(this, "注册成功，已送您200元优惠券，请登录后到个人中心查看");
        AppManger.getInstance().finishActivity(RegistActivity.class);
        AppManger.getInstance().finishActivity(RegistMumActivity.class);
    }

    //2.注册
    private void sendDate(){
        // Checks run in order. A doctor (userType 6) must first have a hospital and a picked
        // department, then every user needs a code, a password and a name. The first check that
        // fails shows its message and stops; if all pass, control goes to registUser.
        try {
            reg_code = et_reg_code.getText().toString();
            reg_password = et_reg_password.getText().toString();
            reg_realname = et_reg_realname.getText().toString();
            hospital = et_reg_hospital.getText().toString();
            if (userType==6) {
                if ( TextUtils.isEmpty(hospital)||TextUtils.isEmpty(subject)) {
                    ShowUtils.showMsg(this, "输入医院或科室为空!");
                    return;
                }
                if (subject.equals("请选择科室")) {
                    ShowUtils.showMsg(this, "请选择科室");
                    return;
                }
            }
            if(TextUtils.isEmpty(reg_code)||TextUtils.isEmpty(reg_password)||TextUtils.isEmpty(reg_realname)){
                ShowUtils.showMsg(this, "输入的密码或者验证码和昵称不能为空!");
                return;
            }
            registUser(userType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private ImageView registuserimage;
    /**
     * A userType other than 5, including the default 0 when no extra was passed, gets the doctor
     * title with hospital and department visible.
     */
    protected void init() {
        registuserimage = (ImageView) findViewById(R.id.registuserimage);
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        iv_right.setVisibility(View.GONE);
        tv_reg_message = (Button) findViewById(R.id.tv_reg_message);

        et_reg_code = (EditText) findViewById(R.id.et_reg_code);
        et_reg_password = (EditText) findViewById(R.id.et_reg_pass);
        et_reg_realname = (EditText) findViewById(R.id.et_reg_realname);
        et_reg_hospital = (EditText) findViewById(R.id.et_reg_hospital);
        ll_select_part = (RelativeLayout) findViewById(R.id.ll_select_part);
        tv_select_part = (TextView) findViewById(R.id.tv_select_part);
        btn_reg_finish = (Button) findViewById(R.id.btn_reg_final_finish);
        
        if (userType==5) {
            et_reg_realname.setHint("  昵称");
            tv_title.setText("注册为妈妈");
            et_reg_hospital.setVisibility(View.GONE);
            ll_select_part.setVisibility(View.GONE);
            tv_select_part.setVisibility(View.GONE);
        }else{
            tv_title.setText("注册为医生");
        }
        // setListeners also starts the countdown, so the SMS button is locked for 120 seconds as
        // soon as the screen is set up, even though no code is sent here.
        setListeners();
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
        btn_reg_finish.setOnClickListener(this);
        tv_reg_message.setOnClickListener(this);
        ll_select_part.setOnClickListener(this);
        registuserimage.setOnClickListener(this);
        getVerificationCode();
    }
    
    //妈妈和医生的不同 2.注册类型不一样 3.优惠券送200
    public void registUser(int userType){
        // The parameter and this local Intent shadow the fields of the same names. sendDate passes
        // the field's value, so the parameter and the field agree.
        Intent intent = new Intent();
        try {
            // Both paths send mobile, captcha, password, user_type and device_tokens. org.json
            // drops a key whose value is null, so a missing token is simply left out.
            JSONObject josn = new JSONObject();
            josn.put("mobile", mobile);
            josn.put("captcha", reg_code);
            josn.put("password", reg_password);
            josn.put("user_type", userType);
            josn.put("device_tokens", device_tokens);
            // A doctor must have an uploaded avatar. The finished form is not posted here; it is
            // stored as JSON under "registdata" and passed on by opening
            // RegistDoctorDetailActivity.
            if (userType==6) {
                if(TextUtils.isEmpty(fileId)){
                    ShowUtils.showMsg(this, "请点击头像上传您的正面清晰照片");
                    return;
                }else{
                    josn.put("logo",fileId);
                    josn.put("real_name", reg_realname);
                    josn.put("hospital", hospital);
                    josn.put("subject",subject);
                    PreferenceUtils.savePreference("registdata", josn.toString());
                    intent.setClass(this, RegistDoctorDetailActivity.class);
                    startActivity(intent);
                }
            } else {
                // A mum registers directly. logo is left out when no upload has succeeded, and
                // type is set just before the post so the reply goes to finishOther or to the
                // failure message.
                String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.regist_action);
                josn.put("nick_name", reg_realname);
                josn.put("logo", fileId);
                type =2;
                sendPost(url, josn);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Restarts the countdown. Any running timer is cancelled so two never tick at once, the count
     * is reset to 120, and a tick is posted at once and then every second. The Timer thread only
     * posts to handler and makes no view changes itself.
     */
    private void getVerificationCode() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        vcodenum = 120;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Removing queued ticks as well as cancelling the timer stops a tick that is already
        // posted from touching views after the activity is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Seconds left until the code can be resent. getVerificationCode and getFailureData set it,
     * and only the handler counts it down.
     */
    private int vcodenum = 0;
    /**
     * Created on the activity's thread with no explicit Looper, so each message runs on that
     * thread. Messages 11 and 12 carry the upload result toasts, and 1 is the countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 11:
                ShowUtils.showMsg(RegistMumActivity.this, "上传头像成功");
                break;
            case 12:
                ShowUtils.showMsg(RegistMumActivity.this, "上传头像失败，请重试！");
                break;
            case 1:
                // Worked count: after a reset to 120 the first tick shows 119, the tick at about
                // 119 seconds shows 0, and the next tick reaches -1, stops the timer and enables
                // the button again.
                vcodenum--;
                if (tv_reg_message.isClickable()) {
                    tv_reg_message.setClickable(false);
                }
                if (vcodenum >= 0) {
                    tv_reg_message.setText("验证码已发送，" + vcodenum + "秒后可再次发送");
                } else {
                    timer.cancel();
                    tv_reg_message.setClickable(true);
                    tv_reg_message.setText("再次发送验证码");
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Server id of the last avatar upload that succeeded. Failure codes in getSuccessData clear
     * it, and registUser sends it as logo.
     */
    private String fileId;
    private String mobile;

    @Override
    public void getSuccessData(String data) {
        Log.i("inff", data);
        if (type == 1) {
            ShowUtils.showMsg(this, "验证码已发送，请注意查收！");
            // A confirmed send restarts the 120-second lock on the button.
            getVerificationCode();
        } else if(type == 2){
            finishOther();
        }else if(type == 3){
           // For uploads, the status code in the parsed reply, not the transport success, decides
           // whether fileId is set.
           BaseUpImageEntity entity = HttpUtils.getPerson(data, BaseUpImageEntity.class);
           // Only status 0 stores fileId; -5, -3 and -1 show the upload failure message and drop
           // an earlier fileId, and any other code shows nothing and leaves fileId as it was.
           switch (entity.getHead().getRspStatusCode()) {
               case -5:
                   fileId = null;
                   handler.obtainMessage(12).sendToTarget();
                   return;
            case -3:
                fileId = null;
                handler.obtainMessage(12).sendToTarget();
                   return;
            case -1:
                fileId = null;
                handler.obtainMessage(12).sendToTarget();
                   return;
            case 0:
                   Entity_UpImageContext body = entity.getBody();
                   fileId = body.getFileId();
                   // The toast is posted through handler rather than shown directly, just like the
                   // failure toasts.
                   handler.obtainMessage(11).sendToTarget();
                   break;
            }
        }
    }

    @Override
    public void getFailureData(String data) {
        if (type == 1) {
            ShowUtils.showMsg(this, "获取验证码失败，请稍后再试！");
            // A failed send ends the countdown at once so the user can try again straight away.
            vcodenum = 0;
            timer.cancel();
            tv_reg_message.setClickable(true);
            tv_reg_message.setText("再次发送验证码");
        }else if(type ==2){
            ShowUtils.showMsg(this, "注册失败，请重试 ！");
        }
    }
   
    /**
     * 发短信
     * @param phone 手机号
     */
    public void SendPhoneCode(String phone) {
        // type is set before the post so the reply is read as an SMS-code result.
        type = 1;
        String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.send_code);
        try {
            JSONObject josn = new JSONObject();
            josn.put("mobile", phone);
            josn.put("operate", 1);
            sendPost(url, josn);
        } catch (Exception e) {
        }
    }
    
    /**
     * Each call uses a new SendRequest with this activity as the callback, so the reply comes back
     * to getSuccessData or getFailureData.
     */
    public void sendPost(String url,JSONObject josn){
        SendRequest request  = new SendRequest(this,this);
        request.sendPost(url, josn, this);
    }

    boolean isRepeat = false;
    
    /**
     * Callback for CameraUtils.RepeatUpImage that uploads the last saved avatar file again. It
     * does nothing before the first pick sets createFileName.
     */
    @Override
    public void submitImage() {
        if (createFileName!=null&&!createFileName.equals("")) {
            submitImage(createFileName);
        }
    }
}

/*
 * Collects the second step of a doctor's registration and submits it. onCreate parses the JSON
 * stored under "registdata" into object, and init binds the views and click listeners. The user
 * picks a job title from arr and takes or picks a certificate photo; getImagePath saves the photo,
 * shows a 70x70 preview and calls submitImage, whose callback stores the server's file id in
 * certificate. sendDate checks the title, phone, summary and certificate, adds them to object and
 * posts it through registUser. The reply arrives in getSuccessData or getFailureData, and any
 * non-empty reply closes the registration screens through finishOther.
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
import com.dorlarex.muyin.entity.Entity_MobileCode;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
import com.dorlarex.muyin.manager.AppManger;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：注册
 */
public class RegistDoctorDetailActivity extends BaseActivity implements SendRequest.GetData, CameraUtils.RepeatUpImage {
    private ImageView aptitudeimageview, iv_left, iv_right;
    private TextView tv_title;
    private Button btn_reg_finish;
    private AlertDialog alert;
    private Select_Adapter adapter;
    private RelativeLayout ll_select_subject;
    private TextView tv_select_subject;
    private EditText et_reg_part_tel, et_reg_summary;
    /**
     * Entries shown in the title dialog, which writes the picked one into subject.
     */
    private String[] arr = {"医师", "主治医师", "副主任医师", "主任医师"};
    /**
     * "选择职称" marks that no title has been picked yet, and sendDate refuses to submit while subject
     * still equals it.
     */
    private String subject = "选择职称"; // 选中的职称
    /**
     * Registration data parsed in onCreate; it stays null when the preference is empty or is not
     * valid JSON, and sendDate adds the four detail fields to it.
     */
    private JSONObject object;
    private String reg_professional, reg_part_tel, reg_summary;
    private String doctorjson;
    private Dialog bottom_choice_dialog;
    /**
     * The last saved photo file; it is cleared at the start of each getImagePath and reused by the
     * no-argument submitImage to upload again.
     */
    private File createFileName;
    /**
     * File id returned by a successful upload; sendDate will not submit while it is empty.
     */
    private String certificate;
    boolean isRepeat = false;
    /**
     * Request codes that tell camera and album results apart in onActivityResult; the handler's
     * message codes 11 and 12 are a separate set that only shares the numbers.
     */
    private static final int REQUEST_CAMERA = 10, REQUEST_ALBUM = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty preference skips parsing, and a parse failure is only printed, so object can
        // stay null in both cases.
        doctorjson = PreferenceUtils.getPreference("registdata");
        if (!TextUtils.isEmpty(doctorjson)) {
            try {
                object = new JSONObject(doctorjson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_reg_detail_next);
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen, the image opens the photo menu, the title row opens the title
        // list and the finish button validates and submits.
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.aptitudeimageview:
                showBottomAlertDialog();
                break;
            case R.id.ll_select_subject:
                show();
                break;
            case R.id.btn_reg_finish:
                sendDate();
                break;

            default:
                break;
        }
    }

    /**
     * @Descrip:底部弹出Dialog
     * @methodName: showBottomAlertDialog
     * @return: void
     */
    private void showBottomAlertDialog() {
        // A dialog that is still showing is dismissed first; one that is no longer showing is
        // simply replaced by the new one.
        if (bottom_choice_dialog != null) {
            if (bottom_choice_dialog.isShowing()) {
                bottom_choice_dialog.dismiss();
                bottom_choice_dialog = null;
            }
        }
        bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
        bottom_choice_dialog.show();
        WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow()
                .getAttributes();
        // The width is set to the full screen width and the gravity to bottom after show, so the
        // menu sits across the bottom edge of the screen.
        lp.width = ScreenUtils.getInstance(this).getScreenWidth();
        bottom_choice_dialog.getWindow().setAttributes(lp);
        bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
        //拍照
        Button btn_take_photo = (Button) bottom_choice_dialog
                .findViewById(R.id.btn_takephto);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //调用相机，拍照
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // No output URI is given, so the camera returns only a small bitmap under the
                // "data" extra, which the camera branch of getImagePath reads.
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                bottom_choice_dialog.dismiss();
            }
        });
        //从文件目录选择照片
        Button btn_file_selected = (Button) bottom_choice_dialog.findViewById(R.id.btn_file_select);
        btn_file_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                intent
                        .addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                // Below API 19 the picker uses ACTION_GET_CONTENT, and from 19 on it uses
                // ACTION_OPEN_DOCUMENT; CATEGORY_OPENABLE asks only for results that can be opened
                // as streams.
                if(Build.VERSION.SDK_INT<19){
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }else{
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                startActivityForResult(intent, REQUEST_ALBUM);

                bottom_choice_dialog.dismiss();
            }
        });

        //取消
        Button btn_cancle = (Button) bottom_choice_dialog.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottom_choice_dialog.dismiss();
            }
        });

    }

    /**
     * 拍照或选择照片返回后所调用的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Cancelled results are ignored, so the previous preview, file and certificate stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CAMERA:

                    // Both request codes go to getImagePath, which uses the code to choose between
                    // the album and camera branches.
                    getImagePath(arg2, requestCode);

                    break;

                case REQUEST_ALBUM:

                    getImagePath(arg2, requestCode);

                    break;
            }
        }
    }


    /**
     * 上传照片
     */
    public void getImagePath(Intent data, int code) {
        // The file is cleared first so that the re-upload callback cannot send an older file when
        // this attempt stops early.
        createFileName = null;
        if (code == REQUEST_ALBUM) {
            if (data != null) {
                Uri uri = data.getData();
                InputStream inputStream;
                try {
                    // A URI that cannot be opened throws FileNotFoundException, which is caught
                    // below, so nothing is previewed or uploaded.
                    inputStream = getContentResolver().openInputStream(uri);
                    // The picked image is saved and uploaded as decoded, and the 70x70 copy is
                    // only the preview.
                    Bitmap picked = BitmapFactory.decodeStream(inputStream);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A stream that cannot be decoded ends the method with createFileName still
                    // null and certificate unchanged.
                    if (picked == null) {
                        return;
                    }
                    Bitmap sBitmap = Bitmap.createScaledBitmap(picked, 70, 70, true);
                    aptitudeimageview.setImageBitmap(sBitmap);
                    String picName = CameraUtils.getInstance().saveScalePhoto(picked);
                    createFileName = new File(picName);
                    isRepeat = true;
                    submitImage(createFileName);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                }

            }
        } else {

            // 检查SdCard是存在并且可用的
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                // This branch runs only while external storage is mounted, and otherwise the photo
                // is dropped without a message; the bitmap is the camera's "data" extra.
                Bitmap bitmap_camer = (Bitmap) data.getExtras().get("data");
                // saveScalePhoto returns the saved file's path, and that file, not the 70x70
                // preview, is what gets uploaded.
                String cameraFilePath = CameraUtils.getInstance().saveScalePhoto(bitmap_camer);
                Bitmap bitmaps = Bitmap.createScaledBitmap(bitmap_camer, 70, 70, true);
                aptitudeimageview.setImageBitmap(bitmaps);
                createFileName = new File(cameraFilePath);
                isRepeat = true;
                submitImage(createFileName);
            }
        }

    }

    /**
     * 上传资格证照片
     *
     * @param file
     */

    public void submitImage(File file) {

        try {
            // The callback runs once per upload and reports through the handler instead of showing
            // messages directly.
            SendRequest requestData = new SendRequest(this, new SendRequest.GetData() {
                @Override
                public void getSuccessData(String data) {
                    BaseUpImageEntity baseEntity = HttpUtils.getPerson(data, BaseUpImageEntity.class);
                    // Only code 0 stores the file id in certificate, which sendDate requires.
                    // Codes -5, -1 and -3 show the failure message and drop an earlier id, and
                    // any other code shows nothing.
                    int rspStatusCode = baseEntity.getHead().getRspStatusCode();
                    switch (rspStatusCode) {
                        case 0:
                            Entity_UpImageContext upImageContext = baseEntity.getBody();
                            certificate = upImageContext.getFileId();
                            // 上传成功
                            handler.obtainMessage(11).sendToTarget();
                            break;
                        case -5:
                            certificate = null;
                            handler.obtainMessage(12).sendToTarget();
                            break;

                        case -1:
                            certificate = null;
                            handler.obtainMessage(12).sendToTarget();
                            break;

                        case -3:
                            certificate = null;
                            handler.obtainMessage(12).sendToTarget();
                            break;
                    }
                }

                @Override
                public void getFailureData(String data) {
                }

            });
            // The file name is URL-encoded and sent as FileName; for example, a file of 20480
            // bytes adds "&FileSize=20480" after it.
            String doctor_id = file.getName();
            String encodeString = URLEncoder.encode(doctor_id);
            long fileSize = file.length();
            // These fixed values are appended to the query string exactly as they are written
            // here.
            int isReSuffix = 1;
            int height = 0;
            int width = 500;
            String mark = "t";
            String mode = "W";
            StringBuilder urlBuilder = new StringBuilder(String.valueOf(NetAddress.getPublicImageUrl(NetAddress.SERVICE_FILE, NetAddress.UpLoadImage))).append("&ChannelNo=muying_android").append("&FileName=").append(encodeString).append("&FileSize=")
                    .append(fileSize).append("&IsReSuffix=").append(isReSuffix).append("&Height=").append(height).append("&Width=").append(width).append("&Mark=")
                    .append(mark).append("&Mode=").append(mode);

            String uri = urlBuilder.toString();

            // The response to this request is delivered to the anonymous callback above.
            requestData.submitImage(uri, file);

        } catch (Exception e) {

        }

    }

    /**
     * Turns message 11 into the success toast and message 12 into the retry toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    ShowUtils.showMsg(RegistDoctorDetailActivity.this, "照片上传成功");

                    break;
                case 12:
                    ShowUtils.showMsg(RegistDoctorDetailActivity.this, "照片上传失败，请重试！");
                    break;

            }
        }
    };

    private void show() {
        // The dialog's layout is set on the window after show, which replaces the default
        // AlertDialog content; the window is offset by -150 on y.
        View view = View.inflate(this, R.layout.dialog_select_part, null);
        alert = new AlertDialog.Builder(this).create();
        alert.show();
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -150;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        TextView tv_title = (TextView) view
                .findViewById(R.id.tv_select_dialog_title);
        tv_title.setText("请选择科室");
        ListView lv_select_dialog = (ListView) view
                .findViewById(R.id.lv_select_dialog);
        adapter = new Select_Adapter(this, arr);
        lv_select_dialog.setAdapter(adapter);
        lv_select_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes arr directly because the adapter was built from the same array.
                subject = arr[position];
                tv_select_subject.setText(subject);
                tv_select_subject.setTextColor(getResources().getColor(
                        android.R.color.black));
                alert.dismiss();
            }
        });

    }

    /**
     * Closes this screen and the other registration screens through AppManger; it is called after
     * every non-empty registration reply, whether the registration succeeded or not.
     */
    private void finishOther() {
        AppManger.getInstance().finishActivity(RegistDoctorDetailActivity.class);
        AppManger.getInstance().finishActivity(RegistDoctorActivity.class);
        AppManger.getInstance().finishActivity(RegistActivity.class);
        AppManger.getInstance().finishActivity(RegistMumActivity.class);
    }

    /**
     * Checks run in order: title, phone, summary, certificate, and the first one that fails shows
     * its message and stops. For example, with a title and phone filled in but an empty summary,
     * only "请填写简介" is shown and nothing is sent.
     */
    private void sendDate() {
        try {
            //获取填写的内容
            reg_part_tel = et_reg_part_tel.getText().toString();
            reg_summary = et_reg_summary.getText().toString();
            // 判断格式

            if (subject.equals("选择职称")) {
                ShowUtils.showMsg(this, "请选择职称");
            } else if (TextUtils.isEmpty(reg_part_tel)) {
                ShowUtils.showMsg(this, "请填写科室电话");
            } else if (TextUtils.isEmpty(reg_summary)) {
                ShowUtils.showMsg(this, "请填写简介");
            } else if (TextUtils.isEmpty(certificate)) {
                ShowUtils.showMsg(this, "请上传一张您的正面清晰医师证");
            } else {
                // The four fields are written into the data parsed in onCreate, so the request
                // carries the earlier registration data together with these details.
                object.put("certificate", certificate);
                object.put("job_title", subject);
                object.put("section_phone", reg_part_tel);
                object.put("clinic_profile", reg_summary);
                // Any exception raised while filling or sending is swallowed without a message.
                registUser(object);
            }
        } catch (Exception e) {
        }
    }

    /*
     * 发送post请求，调取接口
     */
    private void registUser(JSONObject json) {
        String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.regist_action);
        try {
            Log.i("inff", json.toString());
            // This activity acts as the request's GetData callback, so the reply lands in
            // getSuccessData or getFailureData below.
            SendRequest sendRequest = new SendRequest(this, this);
            sendRequest.sendPost(url, json, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        // Registers this activity with CameraUtils so that it can trigger the no-argument
        // submitImage to upload again.
        CameraUtils.getInstance().RepeatUpImage(this);
        aptitudeimageview = (ImageView) findViewById(R.id.aptitudeimageview);
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        tv_title.setText("注册为医生");
        // The right-hand title image is hidden on this screen.
        iv_right.setVisibility(View.GONE);
        ll_select_subject = (RelativeLayout) findViewById(R.id.ll_select_subject);
        tv_select_subject = (TextView) findViewById(R.id.tv_select_subject);
        et_reg_part_tel = (EditText) findViewById(R.id.et_reg_part_tel);
        et_reg_summary = (EditText) findViewById(R.id.et_reg_summary);
        btn_reg_finish = (Button) findViewById(R.id.btn_reg_finish);
        setListeners();
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
        btn_reg_finish.setOnClickListener(this);
        ll_select_subject.setOnClickListener(this);
        aptitudeimageview.setOnClickListener(this);
    }

    @Override
    public void getSuccessData(String data) {
        // An empty reply shows nothing and leaves all the registration screens open.
        if (!TextUtils.isEmpty(data)) {
            Log.i("inff", data);
            Entity_MobileCode mobileCode = HttpUtils.getPerson(data, Entity_MobileCode.class);
            int status = mobileCode.getStatus();
            // Status 0 shows the message that the registration is awaiting review, and any other
            // status shows the failure message; both cases close the screens.
            if (status == 0) {
                ShowUtils.showMsg(this, "注册成功，请您耐心等待审核，审核通过后会以短信形式通知您。");
            } else {
                ShowUtils.showMsg(this, "注册失败！");
            }
            finishOther();
        }
    }

    @Override
    public void getFailureData(String data) {
        ShowUtils.showMsg(this, "注册失败，稍后重试！");
        Log.i("inff", data);
    }

    @Override
    public void submitImage() {
        // Uploads the last saved file again only when getImagePath stored one; the comparison with
        // "" never matches a File, so only the null check decides.
        if (createFileName != null && !createFileName.equals("")) {
            submitImage(createFileName);
        }
    }
}

/*
 * Lets the user write a note with a title, body and one picture for product pid and posts it to
 * the server. Tapping any picture area opens the CameraUtils source dialog; onActivityResult sends
 * the camera photo, or a copy of the album pick, to the system crop screen, and the crop result
 * (code 12) is decoded, shown, scaled and uploaded by setImage. The upload and the note post both
 * reply through getSuccessData, which tells them apart only by reqType, so that field is set
 * before each request. A successful upload stores euc, which setSubmit needs before it sends the
 * note.
 */
package com.dorlarex.muyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseEvaEntity;
import com.dorlarex.muyin.entity.BaseUpImageEntity;
import com.dorlarex.muyin.entity.Entity_UpImageContext;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ProductWriteNotesActivity extends BaseActivity implements SendRequest.GetData, CameraUtils.RepeatUpImage {
    private TextView tv_title, tv_right;
    private ImageView iv_left, iv_right, iv_add_pic_note;
    private LinearLayout ll_notes_up, ll_content_note;
    private ImageView userImage;
    private EditText et_notes, et_notes_title;


    /**
     * REQUEST_CAMERA and REQUEST_ALBUM are the request codes handled in onActivityResult. Code 12
     * is the crop result.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_ALBUM = 11;
    /**
     * Which source started the crop, so the code 12 result knows whether to read uriNew or the
     * camera file.
     */
    private int code;
    /**
     * Uri of the album copy; crop writes its output back to it and getImagePath reads it from
     * there.
     */
    private Uri uriNew;
    private int bitWidth, bitHight;
    /**
     * Last scaled image given to setImage; submitImage uploads it again.
     */
    private File createFileName;
    /**
     * UPIMAGE or UPHEART for the request sent last; getSuccessData parses every reply by this
     * value.
     */
    private int reqType;
    /** True while a note is being sent, so a second tap does not post it twice. */
    private boolean submitting;
    private static int UPIMAGE = 1;
    private static int UPHEART = 2;
    private int uid;
    protected File out;
    protected String pathImage;
    private int screenWidth;
    /**
     * Product id from the "PID_Heart" extra, 0 when the extra is absent.
     */
    private int pid;
    /**
     * Body of the last successful upload; its file id is sent as tips_pic, and an error code in a
     * later upload reply sets it back to null.
     */
    private Entity_UpImageContext euc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_notes);
        screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
        pid = this.getIntent().getIntExtra("PID_Heart", 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            // Closes the keyboard before setSubmit checks and posts the note.
            case R.id.tv_right:
                ShowUtils.closeKeyBoard(ProductWriteNotesActivity.this);
                setSubmit();
                break;
            // All four picture areas open the same source dialog.
            case R.id.ll_notes_up:
                showBottomAlertDialog();
                break;
            case R.id.ll_content_note:
                showBottomAlertDialog();
                break;
            case R.id.iv_content_note:
                showBottomAlertDialog();
                break;
            case R.id.iv_add_pic_note:
                showBottomAlertDialog();
                break;
        }
    }

    /**
     * Checks title, then body, then an uploaded picture, showing a message for the first one
     * missing; only when all are present and no post is pending does it send uid, pid, the
     * upload's file id, body and title.
     */
    private void setSubmit() {
        String title = et_notes_title.getText().toString();
        String context = et_notes.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ShowUtils.showMsg(ProductWriteNotesActivity.this, "标题不能为空！");
        } else if (TextUtils.isEmpty(context)) {
            ShowUtils.showMsg(ProductWriteNotesActivity.this, "正文内容不能为空！");
        } else if (euc == null) {
            ShowUtils.showMsg(ProductWriteNotesActivity.this, "请上传图片！");

        } else if (!submitting) {
            reqType = UPHEART;
            // user_id is read from preferences and must parse as an int.
            uid = Integer.parseInt(PreferenceUtils.getPreference("user_id"));
            try {
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("product_id", pid);
                object.put("tips_pic", euc.getFileId());
                object.put("content", context);
                object.put("title", title);

                SendRequest request = new SendRequest(ProductWriteNotesActivity.this, this);
                // Set before sending; getSuccessData clears it for the note reply, and
                // getFailureData clears it on any failure.
                submitting = true;
                request.sendPost(NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.tips_insert), object,
                        this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uploads file through SendRequest.submitImage with its name URL-encoded and its size in bytes
     * in the query; the reply reaches getSuccessData as UPIMAGE.
     */
    private void setImage(File file) {
        reqType = UPIMAGE;
        String fileName = URLEncoder.encode(file.getName());
        long fileSize = file.length();
        // Logs the size in whole kilobytes: 2,500,000 bytes logs 2441.
        Log.i("inff_file_size", fileSize / 1024 + "");
        int isReSuffix = 1;
        int height = 0;
        int width = 500;
        String mark = "t";
        String mode = "W";
        String Url = NetAddress.getPublicImageUrl(NetAddress.SERVICE_FILE, NetAddress.UpLoadImage)
                + "&ChannelNo=muying_android" + "&FileName=" + fileName + "&FileSize=" + fileSize + "&IsReSuffix="
                + isReSuffix + "&Height=" + height + "&Width=" + width + "&Mark=" + mark + "&Mode=" + mode;
        SendRequest request = new SendRequest(ProductWriteNotesActivity.this, this);
        request.submitImage(Url, file);
    }

    @Override
    protected void init() {
        // Registers this activity so CameraUtils can call submitImage.
        CameraUtils.getInstance().RepeatUpImage(this);
        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_content_note = (LinearLayout) findViewById(R.id.ll_content_note);
        ll_notes_up = (LinearLayout) findViewById(R.id.ll_notes_up);
        userImage = (ImageView) findViewById(R.id.iv_content_note);
        iv_add_pic_note = (ImageView) findViewById(R.id.iv_add_pic_note);
        et_notes = (EditText) findViewById(R.id.et_notes);
        et_notes_title = (EditText) findViewById(R.id.et_notes_title);

        tv_title.setText("写心得");
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);

        setListeners();
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_content_note.setOnClickListener(this);
        userImage.setOnClickListener(this);
        iv_add_pic_note.setOnClickListener(this);
        ll_notes_up.setOnClickListener(this);
    }

    /**
     * 提醒框的 头象、 拍照、 相册 的选择
     */
    private void showBottomAlertDialog() {
        CameraUtils.getInstance().showBottomAlertDialog(ProductWriteNotesActivity.this, isRepeat);
    }

    /**
     * Read when the dialog opens; set to true once an image has been picked and sent to upload.
     */
    boolean isRepeat = false;

    /**
     * Called with the crop result. For an album pick it decodes the cropped copy at uriNew,
     * otherwise the file at CameraUtils.pathImage; either way it shows the bitmap, hides the
     * placeholder, saves a scaled copy and uploads that copy.
     */
    public void getImagePath(Intent data, int code) {
        if (code == REQUEST_ALBUM) {
            if (data != null) {
                // The crop wrote its output to uriNew, so the Intent's own data is not read.
                Uri uri = uriNew;
                InputStream is;
                try {
                    is = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    userImage.setImageBitmap(bitmap);
                    ll_notes_up.setVisibility(View.GONE);
                    userImage.setVisibility(View.VISIBLE);
                    String picName = CameraUtils.getInstance().saveScalePhoto(bitmap);
                    createFileName = new File(picName);
                    isRepeat = true;
                    setImage(createFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // decodeUriAsBitmap returns null if the file cannot be read.
            final Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(CameraUtils.pathImage)));
            String cameraFilePath = CameraUtils.getInstance().saveScalePhoto(bitmap);
            userImage.setImageBitmap(bitmap);
            ll_notes_up.setVisibility(View.GONE);
            userImage.setVisibility(View.VISIBLE);
            createFileName = new File(cameraFilePath);
            isRepeat = true;
            setImage(createFileName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            File temp;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    code = REQUEST_CAMERA;
                    // The camera photo is cropped in place at the path CameraUtils provides.
                    temp = new File(CameraUtils.pathImage);
                    crop(Uri.fromFile(temp));
                    break;
                case REQUEST_ALBUM:
                    code = REQUEST_ALBUM;
                    if (data == null) {
                        ShowUtils.showMsg(ProductWriteNotesActivity.this, "照片选择失败！");
                    } else {

                        Uri uri = data.getData();
                        String imagePathOld = FileUtils.getUriPath(this, uri);
                        File filePic = new File(imagePathOld);
                        // 先创建一张新图片并将选择的图片拷贝到新的图片中
                        String fileNameNew = CameraUtils.getInstance().getPhotopath();
                        File filePicNew = new File(fileNameNew);
                        FileUtils.fileChannelCopy(filePic, filePicNew);
                        // The crop writes its output to the same uri it reads, so cropping the
                        // copy leaves the picked file unchanged.
                        uriNew = Uri.fromFile(filePicNew);
                        crop(uriNew);
                    }
                    break;
                // 12 is the request code crop uses; code still holds the source from the call that
                // started it.
                case 12:
                    getImagePath(data, code);
                    break;
            }
        }
    }

    // 裁切照片
    private void crop(Uri uriNew) {
        // Both stay 0 if the image cannot be loaded, and the crop is still started.
        int cWidth = 0, cHight = 0;
        try {
            Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uriNew);
            bitWidth = bm.getWidth();
            bitHight = bm.getHeight();
            // Output is capped at the screen width and at three quarters of it in height: with
            // screenWidth 1080, 1080 / 4 * 3 = 810, so a 4000 x 3000 photo asks for 1080 x 810 and
            // a 600 x 400 one keeps 600 x 400.
            if (bitWidth < screenWidth)
                cWidth = bitWidth;
            else
                cWidth = screenWidth;
            if (bitHight < screenWidth / 4 * 3)
                cHight = bitHight;
            else
                cHight = screenWidth / 4 * 3;
        } catch (Exception e1) {

            e1.printStackTrace();
        }
        Log.i("inff_logo", "uri_crop_first");
        Intent intentNew = new Intent("com.android.camera.action.CROP");
        intentNew.setDataAndType(uriNew, "image/*");
        intentNew.putExtra("crop", "true");
        intentNew.putExtra("aspectX", 4);
        intentNew.putExtra("aspectY", 3);
        intentNew.putExtra("outputX", cWidth);
        intentNew.putExtra("outputY", cHight);
        // With the output at the input uri and return-data false, the result comes back as that
        // file, not as a bitmap in the Intent.
        intentNew.putExtra("output", uriNew);
        intentNew.putExtra("outputFormat", "JPEG");
        intentNew.putExtra("scale", true);
        intentNew.putExtra("noFaceDetection", true);
        intentNew.putExtra("return-data", false);
        startActivityForResult(intentNew, 12);
    }

    @Override
    public void getSuccessData(String data) {
        if (reqType == UPIMAGE) {
            if (!TextUtils.isEmpty(data)) {
                BaseUpImageEntity person = HttpUtils.getPerson(data, BaseUpImageEntity.class);
                // Only 0 stores the upload result. Other listed codes show a message and drop an
                // earlier result, and unlisted codes show nothing.
                int status = person.getHead().getRspStatusCode();
                switch (status) {
                    case -1:
                        ShowUtils.showMsg(ProductWriteNotesActivity.this, "参数错误");
                        euc = null;
                        break;
                    case -3:
                        ShowUtils.showMsg(ProductWriteNotesActivity.this, "非法文件格式");
                        euc = null;
                        break;
                    case -5:
                        ShowUtils.showMsg(ProductWriteNotesActivity.this, "请求被拒绝，序列化参数错误");
                        euc = null;
                        break;
                    case 0:
                        ShowUtils.showMsg(ProductWriteNotesActivity.this, "文件上传成功");
                        euc = person.getBody();
                        break;
                }
                data = null;
            }
        }
        // Cleared for any note reply, even an empty one, so the note can be sent again.
        if (reqType == UPHEART) {
            submitting = false;
            if (!TextUtils.isEmpty(data)) {
                BaseEvaEntity person = HttpUtils.getPerson(data, BaseEvaEntity.class);
                int status = person.getStatus();
                if (status == 0) {
                    ShowUtils.showMsg(ProductWriteNotesActivity.this, "心得添加成功！");
                    // The calling screen gets RESULT_CANCELED as the result code after a
                    // successful post.
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    ShowUtils.showMsg(ProductWriteNotesActivity.this, "心得添加失败！");
                }
            }
        }
    }

    @Override
    public void getFailureData(String data) {
        Log.i("getFailureData", data);
        submitting = false;
        ShowUtils.showMsg(ProductWriteNotesActivity.this, "文件上传失败，请重新上传图片!");
    }

    /**
     * Returns null when the stream cannot be opened or read.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    public void submitImage() {
        if (null != createFileName && !createFileName.equals("")) {
            setImage(createFileName);
        }
    }
}

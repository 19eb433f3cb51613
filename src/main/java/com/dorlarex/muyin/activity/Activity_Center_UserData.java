/*
 * Shows the signed-in user's profile and lets the user edit it, then posts the edited values to
 * the server as JSON. On start, init binds the views and addListener requests the user with the
 * stored id; LoginDataReturn passes the answer to setData, which fills the rows. Dialogs change
 * the nickname, gender, baby type or phase, and baby birthday, and they record the choices in
 * isOpenDay, user_phase, baby_gender and the text views. The avatar path runs from the picker
 * dialog through onActivityResult, getImagePath and submitImage to UploadFileData, which stores
 * userLogo. The save path runs from tv_right through updataUserData to SendRequest, whose
 * callbacks respond only after flag becomes 2.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.BabyTypeAdapter;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页面
 */
public class Activity_Center_UserData extends BaseActivity implements SendRequest.GetData, Return_UserData, Return_UploadFile_Data {
    private ImageView leftimage, rightimage;
    private TextView sextextview, titile, tv_right, babytextview, babybirthdaytextview, myaccount;
    private RelativeLayout userphoto, linealayoutsex, usernickname, linealayoutbaby, linealayoutbabybirthday;
    private RoundedImageView userImage;
    private TextView usernameTextView;
    /**
     * REQUEST_CAMERA and REQUEST_ALBUM are request codes, matched in onActivityResult. flag
     * starts at 1 and becomes 2 once a save is sent, and only then do the response callbacks
     * react.
     */
    private static final int REQUEST_CAMERA = 10, REQUEST_ALBUM = 11;
    private int flag = 1;
    private Dialog dialog;
    private int screenWidth;
    private AlertDialog alert;
    private ListView lv_context_type;
    private Dialog bottom_choice_dialog;
    private BabyTypeAdapter adapter;
    private ImageLoader loader;
    /**
     * Gender labels in list order. Their text, not their position, is mapped to a number in
     * updataUserData: 男 gives 1, 女 gives 2, anything else gives 3.
     */
    private String[] strsSex = new String[]{"男", "女", "保密"};
    /**
     * Baby type labels in list order. In setBabyType, positions 0 and 1 set baby_gender to 1 and
     * 2, and positions 2 and 3 set user_phase to 1 and 2.
     */
    private String[] strsType = new String[]{"男宝", "女宝", "备孕", "已孕",};
    /**
     * Holds a 100x100 scaled copy of the picked image. The handler shows it in userImage only
     * after the upload succeeds.
     */
    Bitmap mBitmap;// 头像图片
    private Request_UpLoadFile mFileRequest;
    /**
     * File id returned by a successful avatar upload. It is sent as "logo" only when it is
     * non-empty.
     */
    private String userLogo;
    /**
     * Starts at 0 and is set only in updataUserData from the gender text, so an empty gender row
     * sends 0 or the last computed value.
     */
    private int gender;
    protected String sex;
    private String uid;
    private Request_UserData mRequest;
    private String userId;
    private String baby_birthday;
    protected int baby_gender;
    protected int user_phase;
    protected String babybirthday;
    /**
     * True when a baby type (a baby gender) is chosen rather than a phase. It controls whether the
     * birthday row is shown and whether the save sends baby fields with phase 3 or the phase with
     * empty baby fields.
     */
    protected boolean isOpenDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mRequest, mFileRequest, uid and screenWidth are assigned before super.onCreate.
        // getUserInfo, which init reaches through addListener, uses mRequest and uid, so they must
        // already exist when init runs.
        userId = PreferenceUtils.getPreference("user_id");
        isOpenDay = false;
        uid = userId;
        screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
        loader = ImageLoader.getInstance();
        mRequest = new Request_UserData(this, this);
        mFileRequest = new Request_UpLoadFile(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymaterial);
    }

    /**
     * Starts the profile fetch. Its answer comes back through LoginDataReturn.
     */
    private void getUserInfo(String uid) {
        mRequest.getUserData(uid, true);
    }

    /**
     * The baby block runs after the phase block, so a baby gender wins. For example, user_phase 1
     * with baby_gender 2 ends with "女宝" shown, the birthday row visible and isOpenDay true.
     */
    protected void setData(User user) {
        if (user != null) {
            if (user.getUser_phase() != 0) {// 备孕或已孕
                linealayoutbabybirthday.setVisibility(View.GONE);
            } else {
                linealayoutbabybirthday.setVisibility(View.VISIBLE);
            }
        }
        // The server's gender string "2" maps to 女 and "1" maps to 男. Any other value shows 保密.
        if (user.getGender().equals("2")) {// 女
            sextextview.setText("女");
        } else if (user.getGender().equals("1")) {// 男
            sextextview.setText("男");
        } else {// 保密
            sextextview.setText("保密");
        }
        myaccount.setText(user.getMobile());
        usernameTextView.setText(user.getNick_name());//用户昵称
        String logourl = user.getLogo_url();
        if (!TextUtils.isEmpty(logourl)) {
            loader.displayImage(logourl, userImage, ImageLoaderoptionsRound.getDisPlay());
        }
        user_phase = user.getUser_phase(); // 1 备孕  2已孕  0 已有 并有宝宝信息
        baby_gender = user.getBaby_gender(); // 1 男宝 2 女宝 3 保密
        // A phase of 1 or 2 hides the birthday row and keeps isOpenDay false, so a later save
        // sends this phase unless a baby type replaces it.
        if (user_phase == 1 || user_phase == 2) {
            linealayoutbabybirthday.setVisibility(View.GONE);
            if (user_phase == 1) {
                babytextview.setText("备孕");
                isOpenDay = false;
            } else {
                babytextview.setText("已孕");
                isOpenDay = false;
            }
        }
        if (baby_gender == 1 || baby_gender == 2 || baby_gender == 3) {
            // 已有宝宝,显示宝宝生日
            linealayoutbabybirthday.setVisibility(View.VISIBLE);
            switch (baby_gender) {
                case 1:
                    babytextview.setText("男宝");
                    isOpenDay = true;
                    break;
                case 2:
                    babytextview.setText("女宝");
                    isOpenDay = true;
                    break;
                case 3:
                    babytextview.setText("保密");
                    isOpenDay = true;
                    break;
            }
            baby_birthday = user.getBaby_birthday();
            // Strips the midnight time part, so a value of the form "yyyy-MM-dd 00:00:00" is shown
            // as "yyyy-MM-dd". updataUserData later sends this shown text back.
            babybirthdaytextview.setText(baby_birthday.replace(" 00:00:00", ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable row is dispatched by its view id. tv_right is the save action.
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.userphoto:
                showBottomAlertDialog();
                break;
            case R.id.linealayoutsex://性别
                setGenderDialog();
                break;
            case R.id.usernickname:
                setNameDialog();
                break;
            case R.id.linealayoutbaby://宝宝类型
                setBabyType();
                break;
            case R.id.linealayoutbabybirthday://宝宝生日
                setBabyBirthDay();
                break;
            case R.id.tv_right:
                updataUserData();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is three quarters of the screen width. setLayout is called after show, because
     * the window is only used once the dialog is showing.
     */
    private void setBabyBirthDay() {
        View view = View.inflate(Activity_Center_UserData.this, R.layout.dialog_update_babybirthday, null);
        alert = new AlertDialog.Builder(Activity_Center_UserData.this).create();
        alert.show();
        alert.getWindow().setLayout(screenWidth / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        // 填写数据
        final DatePicker dpPicker = (DatePicker) view.findViewById(R.id.dpPicker);
        Button btn_sure_centre_dialog = (Button) view.findViewById(R.id.btn_sure_centre_dialog);
        Button btn_cannel_centre_dialog = (Button) view.findViewById(R.id.btn_cannel_centre_dialog);
        // 设置取消和确定监听
        btn_sure_centre_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int y = dpPicker.getYear();
                // DatePicker months are zero-based, so 1 is added. Parts are not zero-padded, so
                // year y, month index 2 and day 7 give "y-3-7".
                int m = dpPicker.getMonth() + 1;
                int d = dpPicker.getDayOfMonth();
                // The text view is what updataUserData reads and sends. The babybirthday field is
                // set alongside it but is not read by the save.
                babybirthdaytextview.setText(new StringBuilder().append(y).append("-").append(m).append("-").append(d));
                babybirthday = new StringBuilder().append(y).append("-").append(m).append("-").append(d).toString();
                alert.dismiss();
            }
        });
        btn_cannel_centre_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }


    /**
     * Reuses the list dialog layout with the baby type labels. A choice updates the shown label
     * and either user_phase or baby_gender, never both.
     */
    private void setBabyType() {
        View view = View.inflate(Activity_Center_UserData.this, R.layout.dialog_update_babyandtype, null);
        alert = new AlertDialog.Builder(Activity_Center_UserData.this).create();
        alert.show();
        alert.getWindow().setLayout(screenWidth / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        lv_context_type = (ListView) view.findViewById(R.id.lv_context_type);
        TextView tv = (TextView) view.findViewById(R.id.tv_select_username_dialog_title);
        tv.setText("修改类型");
        adapter = new BabyTypeAdapter(Activity_Center_UserData.this, strsType);
        lv_context_type.setAdapter(adapter);
        lv_context_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                babytextview.setText(strsType[position]);
                // Labels are matched by their text. Choosing a phase leaves any earlier
                // baby_gender untouched, and the other way round, so isOpenDay alone decides which
                // values updataUserData sends.
                if (strsType[position].equals("备孕")) {
                    isOpenDay = false;
                    user_phase = 1;
                }
                if (strsType[position].equals("已孕")) {
                    isOpenDay = false;
                    user_phase = 2;
                }
                if (strsType[position].equals("男宝")) {
                    isOpenDay = true;
                    baby_gender = 1;
                }

                if (strsType[position].equals("女宝")) {
                    isOpenDay = true;
                    baby_gender = 2;
                }
                if (strsType[position].equals("保密")) {
                    isOpenDay = true;
                    baby_gender = 3;
                }
                // The birthday row is shown only for a baby type, matching the rule in setData.
                if (isOpenDay) {
                    linealayoutbabybirthday.setVisibility(View.VISIBLE);
                } else {
                    linealayoutbabybirthday.setVisibility(View.GONE);

                }
                alert.dismiss();
            }
        });
    }

    /**
     * Uses the same list layout as setBabyType, filled with strsSex. Only the label is stored; the
     * number is derived from the text when saving.
     */
    private void setGenderDialog() {//dialog_update_babyandtype
        View view = View.inflate(Activity_Center_UserData.this, R.layout.dialog_update_babyandtype, null);
        alert = new AlertDialog.Builder(Activity_Center_UserData.this).create();
        alert.show();
        alert.getWindow().setLayout(screenWidth / 4 * 3, WindowManager.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        lv_context_type = (ListView) view.findViewById(R.id.lv_context_type);
        TextView tv = (TextView) view.findViewById(R.id.tv_select_username_dialog_title);
        tv.setText("修改性别");
        adapter = new BabyTypeAdapter(Activity_Center_UserData.this, strsSex);
        lv_context_type.setAdapter(adapter);

        lv_context_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                sex = strsSex[position];
                sextextview.setText(strsSex[position]);
                alert.dismiss();
            }
        });
    }

    /**
     * Edits only the shown nickname. Nothing is sent until the user taps save, which reads
     * usernameTextView.
     */
    private void setNameDialog() {
        View view = View.inflate(Activity_Center_UserData.this, R.layout.dialog_update_username, null);// 修改昵称的布局
        dialog = new Dialog(Activity_Center_UserData.this, R.style.custom_dialog);// 创建对话框,并制定样式
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 设置透明背景
        dialog.getWindow().setContentView(view);// 填充布局
        dialog.show();// 显示该对话框
        final EditText ed_username_update = (EditText) view.findViewById(R.id.ed_username_update);// 输入昵称
        Button btn_sure_centre_dialog = (Button) view.findViewById(R.id.btn_sure_centre_dialog);// 确定
        Button btn_cannel_centre_dialog = (Button) view.findViewById(R.id.btn_cannel_centre_dialog);// 取消
        // 设置确定，取消点击事件
        btn_sure_centre_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = ed_username_update.getText().toString();
                // An empty entry keeps the dialog open and shows a prompt, so a blank nickname is
                // never placed in the view.
                if (name == null || name.equals("")) {
                    ShowUtils.showMsg(Activity_Center_UserData.this, "请输入昵称");
                } else {
                    usernameTextView.setText(name);
                    dialog.dismiss();
                }
            }
        });
        btn_cannel_centre_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The click listener sits on the root of the inflated layout. Taps on the root area
        // dismiss the dialog without saving.
        view.setOnClickListener(new View.OnClickListener() {//点击外部取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void updataUserData() {
        // The birthday is read from the shown text, which holds either the server value from
        // setData or the date picked in setBabyBirthDay.
        baby_birthday = babybirthdaytextview.getText().toString();
        // A save is allowed only for a chosen pregnancy phase (1 or 2) or when a birthday is shown.
        // Otherwise the toast asks for a birthday.
        if ((!isOpenDay && (user_phase == 1 || user_phase == 2)) || (baby_birthday != null && !baby_birthday.equals(""))) {
            // Setting flag to 2 before the request is sent lets getSuccessData and getFailureData
            // treat the response as a save result.
            flag = 2;
            try {
                String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_update);
                JSONObject update_data = new JSONObject();
                JSONObject object = new JSONObject();
                if (!TextUtils.isEmpty(sextextview.getText().toString())) {
                    if (sextextview.getText().toString().equals("男")) {
                        gender = 1;
                    } else if (sextextview.getText().toString().equals("女")) {
                        gender = 2;
                    } else {
                        gender = 3;
                    }
                }

                // Example: a chosen baby type sends baby_gender, the birthday text and user_phase
                // 3. A chosen phase such as 2 sends user_phase 2, baby_gender 0 and an empty
                // birthday.
                if (isOpenDay) {
                    update_data.put("baby_gender", baby_gender);
                    update_data.put("baby_birthday", baby_birthday);
                    update_data.put("user_phase", 3);
                } else {
                    update_data.put("user_phase", user_phase);
                    update_data.put("baby_gender", 0);
                    update_data.put("baby_birthday", "");
                }
                if (!TextUtils.isEmpty(userLogo)) {
                    update_data.put("logo", userLogo);
                }
                update_data.put("gender", gender);
                update_data.put("nick_name", usernameTextView.getText().toString());
                // The body has the form {"update_data":{...},"uid":userId}, posted to the user
                // update address.
                object.put("update_data", update_data);
                object.put("uid", userId);
                Log.i("inff_object", object.toString());
                SendRequest request = new SendRequest(this, this);
                request.sendPost(url, object, this);
            } catch (Exception e) {

            }
        } else {
            // Reached, for example, when isOpenDay is false, user_phase is 0 and the birthday text
            // is empty.
            ShowUtils.showMsg(this, "宝宝的生日不能为空!");
        }
    }

    /**
     * Opens Activity_UserData with the given flag extra. Its result arrives in onActivityResult
     * under requestCode, where codes 0 and 1 are handled as nickname and gender text.
     */
    public void gonextAc(int requestCode, int flag) {
        Intent intent = new Intent(this, Activity_UserData.class);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Binds the views, swaps the right icon for the text button used as save, and sets the title.
     * It then calls addListener, which also starts the profile fetch.
     */
    @Override
    protected void init() {
        userImage = (RoundedImageView) findViewById(R.id.userImage);
        leftimage = (ImageView) findViewById(R.id.leftimage);
        rightimage = (ImageView) findViewById(R.id.rightimage);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        rightimage.setVisibility(View.GONE);
        sextextview = (TextView) findViewById(R.id.sextextview);
        linealayoutbaby = (RelativeLayout) findViewById(R.id.linealayoutbaby);
        linealayoutbabybirthday = (RelativeLayout) findViewById(R.id.linealayoutbabybirthday);
        babytextview = (TextView) findViewById(R.id.babytextview);
        babybirthdaytextview = (TextView) findViewById(R.id.babybirthdaytextview);
        titile = (TextView) findViewById(R.id.titletext);
        myaccount = (TextView) findViewById(R.id.myaccount);
        userphoto = (RelativeLayout) findViewById(R.id.userphoto);
        linealayoutsex = (RelativeLayout) findViewById(R.id.linealayoutsex);
        usernickname = (RelativeLayout) findViewById(R.id.usernickname);
        usernameTextView = (TextView) findViewById(R.id.usernicknamet);
        titile.setText("我的资料");
        addListener();
    }

    private void addListener() {
        leftimage.setOnClickListener(this);
        linealayoutsex.setOnClickListener(this);
        usernickname.setOnClickListener(this);
        userphoto.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        linealayoutbaby.setOnClickListener(this);
        linealayoutbabybirthday.setOnClickListener(this);
        // The fetch is started only after every view setData writes to has been bound in init.
        getUserInfo(uid);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and the "resultdata" extra is read before the
        // switch for every request code.
        if (resultCode == RESULT_OK) {
            String name = data.getStringExtra("resultdata");
            switch (requestCode) {
                // Codes 0 and 1 carry text back from Activity_UserData. Empty text leaves the
                // current value unchanged.
                case 0:
                    if (!TextUtils.isEmpty(name)) {
                        usernameTextView.setText(name);
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(name)) {
                        sextextview.setText(name);
                    }
                    break;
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
     * 选择图片方式
     */
    private void showBottomAlertDialog() {
        // A dialog that is still showing is dismissed before a new one is built, so only one
        // picker menu is on screen.
        if (bottom_choice_dialog != null) {
            if (bottom_choice_dialog.isShowing()) {
                bottom_choice_dialog.dismiss();
                bottom_choice_dialog = null;
            }
        }
        bottom_choice_dialog = new Dialog(this, R.style.custom_dialog);
        bottom_choice_dialog.show();
        WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
        // The dialog is stretched to the full screen width and pinned to the bottom, so it appears
        // as a bottom sheet.
        lp.width = ScreenUtils.getInstance(this).getScreenWidth();
        bottom_choice_dialog.getWindow().setAttributes(lp);
        bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
        Button btn_take_photo = (Button) bottom_choice_dialog.findViewById(R.id.btn_takephto);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Below API level 19, ACTION_GET_CONTENT is used. From level 19 on,
                // ACTION_OPEN_DOCUMENT is used with the same openable image type.
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);//4.4以下打开相册
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                startActivityForResult(intent, REQUEST_ALBUM);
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

    /**
     * 根据Uri获取图片
     *
     * @param intent
     * @param code   //如果是直接从相册获取
     */
    public void getImagePath(Intent intent, int code) {
        // Both branches keep a 100x100 scaled copy for the preview. The full bitmap is written to
        // a file through BitmapUtils.createFileName, and that file is what submitImage uploads.
        Bitmap bitmap;
        File file = null;
        if (code == REQUEST_ALBUM) {
            if (intent != null) {
                Uri originalUri = intent.getData();
                try {
                    // The album result is read through the content resolver from the returned Uri.
                    // The stream is closed right after decoding.
                    InputStream is = getContentResolver().openInputStream(
                            originalUri);
                    bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the data cannot be decoded as an image, the method returns without
                    // uploading anything.
                    if (bitmap == null) {
                        return;
                    }
                    mBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    file = BitmapUtils.createFileName(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The camera branch needs mounted external storage. Otherwise it returns before
            // reading the result.
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                return;
            }
            // With no output Uri given to the camera intent, the image is read from the "data"
            // extra of the result.
            bitmap = (Bitmap) intent.getExtras().get("data");
            mBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            file = BitmapUtils.createFileName(bitmap);
        }
        submitImage(file);
    }

    @Override
    public void getSuccessData(String data) {
        Log.i("inff", data);
        // Responses are acted on only when flag is 2. A status of 0 in the JSON counts as saved
        // and closes the screen; any other status shows a failure toast and keeps the screen open.
        if (!TextUtils.isEmpty(data)) {
            try {
                if (flag == 2) {
                    JSONObject jData = new JSONObject(data);
                    int status = jData.getInt("status");
                    if (status == 0) {
                        ShowUtils.showMsg(this, "资料保存成功");
                        finish();
                    } else {
                        ShowUtils.showMsg(this, "资料保存失败");
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void getFailureData(String data) {
        Log.i("inff", data);
        // As with success, failures report an error only after a save has set flag to 2.
        if (flag == 2) {
            ShowUtils.showMsg(this, "修改个人资料失败！");
        }
    }

    /**
     * Passes the file straight to Request_UpLoadFile. The result returns through UploadFileData.
     */
    public void submitImage(File file) {
        mFileRequest.submitFile(file, 0);
    }

    @Override
    public void LoginDataReturn(User user, int defentId, int pageNum) {
        if (user != null) {
            setData(user);
        } else {
            ShowUtils.showToast(this, "获取用户数据失败！", R.drawable.ic_launcher, Gravity.CENTER);
        }
    }

    @Override
    public void UploadFileData(int status, int defId, String FileId) {
        // The id is stored only when the upload succeeds, so the next save sends the last
        // successfully uploaded id.
        if (status == 0) {
            userLogo = FileId;
            // UI work is handed to handler rather than done here, so the view changes run on the
            // looper of the thread that created the activity.
            handler.obtainMessage(1).sendToTarget();
        } else {
            handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * Message 1 shows the preview held in mBitmap and tells the user the new avatar takes effect
     * after saving. Message 2 reports a failed upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ShowUtils.showMsg(Activity_Center_UserData.this, "头像上传成功,点击提交后头像更换生效");
                    userImage.setImageBitmap(mBitmap);
                    break;
                case 2:
                    ShowUtils.showMsg(Activity_Center_UserData.this, "上传失败");
                    break;
            }
        }
    };

}

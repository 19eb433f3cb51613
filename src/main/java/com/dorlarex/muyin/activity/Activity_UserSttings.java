/*
 * Settings screen whose rows depend on the stored user type "suerType". Only type 6 reveals the
 * pricing row. The basic-info row opens one of three data screens by type, and other rows open the
 * password, about and feedback screens or start a new-version check through Request_NewSoftware.
 * Logout asks for confirmation in a custom dialog. Confirming clears the stored account keys,
 * opens login, disables the push agent, logs out of chat, broadcasts "exitlogin" and closes this
 * screen.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_NewSoftware;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.PackageUtils;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

public class Activity_UserSttings extends BaseActivity implements
        SendRequest.GetData {
    protected String CheckState;
    private Button exitlogin;
    private ImageView leftImage, rightImage;
    private TextView title;
    private RelativeLayout userinfolayout, changePWD, surepricedoctor,
            layoutaboutus, layoutfreeback;
    private TextView versionname;
    private int userType;

    private RelativeLayout checkednewsoft;

    private AlertDialog alert;
    private int screenWidth;
    private Request_NewSoftware mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRequest = new Request_NewSoftware(
                Activity_UserSttings.this, null, 1);
        // The user type is read once here, so a change to it only shows after the activity is
        // created again.
        userType = PreferenceUtils.getInt("suerType", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersettings);
        // The screen width is kept so the logout dialog can be sized 120 pixels narrower than the
        // screen.
        screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // This shared intent is only used by the branches that set a class on it; the others build
        // their own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.leftimage:
                finish();
                break;
            case R.id.surepricedoctor:// 定价设置
                intent.setClass(this, Activity_DJSZ.class);
                startActivity(intent);
                break;
            case R.id.userinfolayout:// 基本资料


                // Type 5 opens the user data screen, type 2 the JG data screen, and every other
                // type the doctor data screen.
                if (userType == 5) {
                    intent.setClass(this, Activity_Center_UserData.class);

                } else if (userType == 2) {
                    intent.setClass(this, Activity_Center_JGData.class);
                } else {
                    intent.setClass(this, Activity_Center_DoctorData.class);
                }
                startActivity(intent);
                break;
            case R.id.changePWD:// 更换密码
                startActivity(new Intent(this, Activity_ChangePWD.class));
                break;

            case R.id.layoutaboutus:// 关于我们
                startActivity(new Intent(this, Activity_AboutUs.class));
                break;
            case R.id.layoutfreeback:// 意见反馈
                startActivity(new Intent(this, Activity_FreeBack.class));
                break;

            case R.id.checkednewsoft:// 检查新版本
                getNewSoft();
                break;
            case R.id.exitlogin:// 退出登录
                showBackDialog();
                break;
        }
    }

    private void getNewSoft() {
        mRequest.getNewSofltwareData();
    }

    private void showBackDialog() {
        View view = View
                .inflate(this, R.layout.shownewsolftdialog, null);
        alert = new AlertDialog.Builder(this).create();
        alert.show();// 这个写在了设置windowManager之前，
        // Replacing the window's layout and content after show keeps the dialog's own setup from
        // overriding the custom view and width.
        alert.getWindow().setLayout(screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(view);
        alert.getWindow().setWindowAnimations(R.style.dialogAnimation);
        Button btn_sure_appoint_dialog = (Button) view
                .findViewById(R.id.okbutton);
        btn_sure_appoint_dialog.setText("确定");
        Button btn_cannel_appoint_dialog = (Button) view
                .findViewById(R.id.nobutton);
        btn_cannel_appoint_dialog.setText("取消");
        TextView title = (TextView) view
                .findViewById(R.id.title);
        title.setText("提示");
        TextView content = (TextView) view
                .findViewById(R.id.content);
        content.setText("您确定要退出当前账号吗？");
        btn_sure_appoint_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Errors during logout are swallowed, so the dialog is still dismissed and the
                // screen still closes.
                try {
                    exitApp();
                } catch (Exception e) {

                }
                alert.dismiss();
                finish();
            }
        });
        // 设置取消事件
        btn_cannel_appoint_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        // These keys include user_id and the phone and nickname that other screens read to decide
        // whether someone is logged in, along with the cached message flags.
        PreferenceUtils.remove("user_nickname");
        PreferenceUtils.remove("suerType");
        PreferenceUtils.remove("user_id");
        PreferenceUtils.remove("user_phone_number");
        PreferenceUtils.remove("balance");
        PreferenceUtils.remove("realName");
        PreferenceUtils.remove("userSex");
        PreferenceUtils.remove("userjson");
        PreferenceUtils.remove("message_my_question");
        PreferenceUtils.remove("message_my_appointment");
        PreferenceUtils.remove("message_my_order");
        PreferenceUtils.remove("message_pic_word");
        PreferenceUtils.remove("message_appointment_doctor");
        PreferenceUtils.remove("message_all");
        // The login screen is started before the push agent and chat session are shut down and
        // before the broadcast is sent.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        MyAppliction.getInstance().mPushAgent.disable();
        EMChatManager.getInstance().logout();
        // 发送给tab
        sendBroToTab();
    }

    public void sendBroToTab() {
        // Receivers registered for the "exitlogin" action, such as the tab screen, can react to
        // the logout.
        Intent intent = new Intent("exitlogin");
        sendBroadcast(intent);
    }

    @Override
    protected void init() {

        versionname = (TextView) findViewById(R.id.versionname);
        exitlogin = (Button) findViewById(R.id.exitlogin);
        title = (TextView) findViewById(R.id.titletext);
        leftImage = (ImageView) findViewById(R.id.leftimage);
        rightImage = (ImageView) findViewById(R.id.rightimage);
        userinfolayout = (RelativeLayout) findViewById(R.id.userinfolayout);
        changePWD = (RelativeLayout) findViewById(R.id.changePWD);
        surepricedoctor = (RelativeLayout) findViewById(R.id.surepricedoctor);
        // Only user type 6 makes the pricing row visible here; for other types it keeps its layout
        // visibility.
        if (userType == 6) {
            surepricedoctor.setVisibility(View.VISIBLE);
        }
        layoutaboutus = (RelativeLayout) findViewById(R.id.layoutaboutus);
        layoutfreeback = (RelativeLayout) findViewById(R.id.layoutfreeback);
        checkednewsoft = (RelativeLayout) findViewById(R.id.checkednewsoft);
        title.setText("设置");
        rightImage.setVisibility(View.GONE);
        String versio = PackageUtils.getVersionName(this);
        // The label shows the installed version name read through PackageUtils.
        versionname.setText("当前版本" + versio);
        setListeners();
    }

    private void setListeners() {
        exitlogin.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        userinfolayout.setOnClickListener(this);
        changePWD.setOnClickListener(this);
        surepricedoctor.setOnClickListener(this);
        layoutaboutus.setOnClickListener(this);
        layoutfreeback.setOnClickListener(this);
        checkednewsoft.setOnClickListener(this);
    }

    @Override
    public void getSuccessData(String result) {

    }

    @Override
    public void getFailureData(String error) {

    }

}

/*
 * Edits one profile value picked by the "flag" extra and hands it back to the caller. Flag 1 shows
 * a three-way sex chooser. Any flag above 1 shows a text field prefilled from "StrName", with a
 * remaining-characters counter that stays visible only for flag 7. The confirm text in the title
 * bar returns the value as "resultdata" through setResult and closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.ShowUtils;

public class Activity_UserData extends BaseActivity {

    private ImageView leftimage, rightimage;
    private TextView title;
    private TextView tv_right;
    private RadioButton boybtn, grilbtn, baomibtn;
    private Intent intent;
    private int flag;
    private String sex;
    private EditText usernickname;
    private TextView activity_myself_chguo_add_ed5;
    /**
     * The limit is enforced by the text watcher, and the prefill below cuts to the same 200
     * characters.
     */
    int maxNicknameLength = 200;
    private LinearLayout usersex, textade;
    private String StrName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        StrName = intent.getStringExtra("StrName");
        Log.e("info", "StrName" + StrName);
        setContentView(R.layout.activity_changeuserdata);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftimage:
                finish();
                break;
            // Each click sets all three buttons' checked states itself, so exactly one stays
            // checked, and it records the matching sex value for setrestul.
            case R.id.boybtn:// 男
                sex = "男";
                boybtn.setChecked(true);
                grilbtn.setChecked(false);
                baomibtn.setChecked(false);
                break;
            case R.id.grilbtn:// 女
                sex = "女";
                boybtn.setChecked(false);
                grilbtn.setChecked(true);
                baomibtn.setChecked(false);
                break;
            case R.id.bomibtn:// 保密
                sex = "保密";
                boybtn.setChecked(false);
                grilbtn.setChecked(false);
                baomibtn.setChecked(true);
                break;
            case R.id.tv_right:
                setrestul();
                break;
            default:
                break;
        }
    }

    @Override
    protected void init() {
        textade = (LinearLayout) findViewById(R.id.textade);
        activity_myself_chguo_add_ed5 = (TextView) findViewById(R.id.activity_myself_chguo_add_ed5);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        boybtn = (RadioButton) findViewById(R.id.boybtn);
        grilbtn = (RadioButton) findViewById(R.id.grilbtn);
        baomibtn = (RadioButton) findViewById(R.id.bomibtn);
        leftimage = (ImageView) findViewById(R.id.leftimage);
        rightimage = (ImageView) findViewById(R.id.rightimage);
        rightimage.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.titletext);
        title.setVisibility(View.GONE);
        leftimage.setOnClickListener(this);
        boybtn.setOnClickListener(this);
        grilbtn.setOnClickListener(this);
        baomibtn.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        usernickname = (EditText) findViewById(R.id.aaaa);
        // 限制输入字数并显示剩余字数
        usernickname.addTextChangedListener(new TextWatcher() {
            // These track the cursor so an over-long edit can be undone around it.
            private int selectionStart;
            private int selectionEnd;
            private CharSequence typed;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the current text so afterTextChanged can compare its length with the
                // limit.
                typed = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated on every change, e.g. 180 characters shows "还可输入20个字".
                int number = maxNicknameLength - s.length();
                activity_myself_chguo_add_ed5.setText("还可输入" + number + "个字");
                selectionStart = usernickname.getSelectionStart();
                selectionEnd = usernickname.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed (or the span
                // from 0 when the cursor is at the start). The text is then re-set and the cursor
                // is clamped to the new length, so typing a 201st character at the end deletes it
                // again.
                if (typed.length() > maxNicknameLength) {
                    if (selectionStart == 0) {
                        s.delete(selectionStart, selectionEnd);
                    } else {
                        s.delete(selectionStart - 1, selectionEnd);
                    }
                    usernickname.setText(s);
                    usernickname.setSelection(Math.min(selectionStart, usernickname.getText().length()));
                }
            }
        });
        usersex = (LinearLayout) findViewById(R.id.usersex);
        // 判断用户性别or昵称
        if (flag > 1) {
            if (flag != 7) {
                activity_myself_chguo_add_ed5.setVisibility(View.GONE);
            }
            textade.setVisibility(View.VISIBLE);
            usernickname.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(StrName)) {
                if (StrName.length() > 200) {
                    usernickname.setText(StrName.substring(0, 200));
                } else {
                    usernickname.setText(StrName);
                }
            }
        } else if (flag == 1) {
            usersex.setVisibility(View.VISIBLE);
        }
    }

    // 把数据返回给上一个界面
    public void setrestul() {
        Intent intent = new Intent();
        // For flag 1 with no choice made, RESULT_OK is still returned, but without a "resultdata"
        // extra.
        if (flag == 1) {
            if (!TextUtils.isEmpty(sex)) {
                intent.putExtra("resultdata", sex);
            }
        } else {
            String name = usernickname.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("resultdata", name);
            } else {
                // An empty field is reported to the caller as the string "error".
                intent.putExtra("resultdata", "error");
            }
            // For flag 4, more than 50 characters shows a toast and returns before setResult, so
            // the screen stays open and nothing is sent back.
            if (flag == 4 && name.length() > 50) {
                ShowUtils
                        .showToast(this, "输入的电话过长，请重新修改后保存！", R.drawable.ic_launcher, Gravity.CENTER);
                return;
            }
        }

        setResult(RESULT_OK, intent);
        finish();
    }
}

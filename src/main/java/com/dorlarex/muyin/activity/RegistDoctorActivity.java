/*
 * Shows a doctor registration form whose department is chosen from a dialog listing arr. On the
 * finish button it gathers the fields and shows them in a toast. show builds a fresh dialog on
 * each click and writes the chosen entry into tv_select_part, which sendDate later reads. Nothing
 * is sent over the network here.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.Select_Adapter;

public class RegistDoctorActivity extends BaseActivity {

	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;

	private EditText et_reg_code;
	private EditText et_reg_password;
	private EditText et_reg_realname;
	private EditText et_reg_hospital;
	private EditText et_reg_part;

	private LinearLayout ll_select_part;
	private TextView tv_select_part;

	private Button btn_reg_finish;

	private String reg_code;
	private String reg_password;
	private String reg_realname;
	private String reg_hospital;
	private String reg_part;

	/**
	 * The dialog's entries; the clicked list position indexes this array directly.
	 */
	private String[] arr = { "儿科", "妇科", "产科" };
	private Select_Adapter adapter;
	private ListView lv_select_dialog;
	private TextView tv_select_dialog_title;
	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.ll_select_part:
			show();
			break;
		case R.id.btn_reg_final_finish:
			sendDate();
			break;
		}

	}

	/**
	 * 弹出科室选择对话框
	 */
	private void show() {
		// The custom view is set on the window after show(), because AlertDialog installs its own
		// content when first shown and would replace a view set earlier.
		View view = View.inflate(this, R.layout.dialog_select_part, null);
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(view);

		tv_select_dialog_title = (TextView) view
				.findViewById(R.id.tv_select_dialog_title);
		tv_select_dialog_title.setText("请选择科室");
		lv_select_dialog = (ListView) view.findViewById(R.id.lv_select_dialog);
		adapter = new Select_Adapter(this, arr);
		lv_select_dialog.setAdapter(adapter);
		lv_select_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A pick turns the text black and dismisses the dialog, so each dialog takes one
				// choice.
				tv_select_part.setText(arr[position]);
				tv_select_part.setTextColor(getResources().getColor(
						android.R.color.black));
				alert.dismiss();
			}
		});

	}

	/**
	 * 这是准备拿到数据
	 */
	private void sendDate() {
		// All values are read as the views show them, with no validation or trimming.
		reg_code = et_reg_code.getText().toString();
		reg_password = et_reg_password.getText().toString();
		reg_realname = et_reg_realname.getText().toString();
		reg_hospital = et_reg_hospital.getText().toString();
		// 科室由选择对话框填入
		reg_part = tv_select_part.getText().toString();

		// Duration 0 equals Toast.LENGTH_SHORT; realname and hospital are joined with no spacer,
		// so "A" and "B" show as "AB".
		Toast.makeText(
				this,
				"输入的内容：" + reg_code + "  " + reg_password + "  " + reg_realname
						+ reg_hospital + "  " + reg_part, 0).show();

	}

	/**
	 * Binds the title bar and form views and hides the right image; the department row then opens
	 * the dialog through onClick.
	 */
	@SuppressLint("WrongViewCast")
	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		tv_title.setText("注册为医生");
		iv_right.setVisibility(View.GONE);

		et_reg_code = (EditText) findViewById(R.id.et_reg_code);
		et_reg_password = (EditText) findViewById(R.id.et_reg_pass);
		et_reg_realname = (EditText) findViewById(R.id.et_reg_realname);
		et_reg_hospital = (EditText) findViewById(R.id.et_reg_hospital);
		ll_select_part = (LinearLayout) findViewById(R.id.ll_select_part);
		tv_select_part = (TextView) findViewById(R.id.tv_select_part);

		btn_reg_finish = (Button) findViewById(R.id.btn_reg_final_finish);

		setListeners();
	}

	/**
	 * Back, finish and the department row are the only views with click handling, all routed to
	 * onClick.
	 */
	private void setListeners() {
		iv_left.setOnClickListener(this);
		btn_reg_finish.setOnClickListener(this);
		ll_select_part.setOnClickListener(this);

	}

}

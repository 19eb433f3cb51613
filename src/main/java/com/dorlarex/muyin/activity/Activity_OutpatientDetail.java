/*
 * Shows one outpatient appointment and lets the doctor confirm it (status 2) or refuse it (status
 * 3) with a reply text. onCreate reads appoint_id and sends the detail request, and setViews fills
 * the screen from the result. The confirm button sends a reply directly. The cancel button opens a
 * dialog of preset reasons: picking one copies it into the reply box, and the dialog's confirm
 * button sends the refusal. Both requests answer through getSuccessData, which uses dataType to
 * tell them apart. After a successful reply, this screen and the appointment list are both closed.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.SelectListAdapter;
import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.entity.BaseAppointmentDetail_Entity;
import com.dorlarex.muyin.entity.Entity_Appoint_List;
import com.dorlarex.muyin.manager.AppManger;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊预约详情
 *
 */
public class Activity_OutpatientDetail extends BaseActivity implements SendRequest.GetData {


	private ViewPager viewPager;
	private InnerPagerAdapter vpAdapter;
	/**
	 * Holds whichever dialog was created last, either the reason dialog from show() or the image
	 * dialog from showFull(). display() and the full-size image clicks dismiss it.
	 */
	private AlertDialog alert;
	
	/**
	 * Rebuilt with six pages on each showFull call. InnerPagerAdapter serves its entries as pager
	 * pages.
	 */
	private ImageView[] imgsFull;
	private ImageView[] imgs = new ImageView[6];
	
	private int width;

	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_title;
	private TextView tv_user_detail;
	private TextView tv_user_appoint_time;
	private LinearLayout lineabrom;

	private View view;

	private EditText et_outpatient_detail;

	private LinearLayout ll_linea1;

	private Calendar calendar;
	private DateFormat formatter;
	private Button btn_detail_cancel;
	private Button btn_detail_confirm;

	/**
	 * Defaults to 0 when the intent lacks the extra. It is sent in both the detail request and the
	 * reply.
	 */
	private int appoint_id;
	/**
	 * Comes from the "isjiuzh" extra. The bottom bar lineabrom is shown only when it is 1, and
	 * hidden for any other value or a missing extra.
	 */
	private int status;

	private Intent intent;
	private Entity_Appoint_List eal;
	/**
	 * dataType records which request was sent last, because the detail load and the reply share
	 * one getSuccessData. A reply is not sent while the detail load is pending.
	 */
	private static int APPOINT_USER = 1;
	private static int APPOINT_DOCTOR = 2;
	private int dataType;

	private ImageLoader loader;
	private ImageView iv_user_pic;
	/**
	 * The status of the last reply sent, 2 or 3. getSuccessData reads it to choose the success
	 * message.
	 */
	private int status_dialog;
	private ListView lv_select_case;
	private TextView tv_select_case;
	private SelectListAdapter adapter;
	private View btn_select_sure;
	/**
	 * Preset refusal reasons. The index of a clicked row selects the text copied into
	 * tv_select_case and the reply box.
	 */
	private String[] arr = { "医生不出诊", "用户提交信息不完善，医生无法诊断", "用户与医生未达成一致", "其他原因" };
	/**
	 * Reused to pass a single photo to Activity_ShowBigPhoto. It is cleared before each use, so
	 * only the current avatar is sent. The cast works because ArrayList is Serializable.
	 */
	private List<ADInfo> list = new ArrayList<ADInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outpatient_detail);

		// 得到此用户的门诊信息ID
		intent = getIntent();
		appoint_id = intent.getIntExtra("appoint_id", 0);

		status =  intent.getIntExtra("isjiuzh", 0);
		
		formatter = new SimpleDateFormat( "yyyy-MM-dd hh:mm");
		calendar = Calendar.getInstance();
		getAppointData(); // 得到网络数据

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.iv_user_pic:
			ADInfo adinfo = new ADInfo();
			// The avatar opens the photo viewer only after the detail has loaded with a non-empty
			// photo URL.
			if(eal != null && !TextUtils.isEmpty(eal.getPhoto_url())){
				adinfo.setUrl(eal.getPhoto_url());
				list.clear();
				list.add(adinfo);
				Intent intent = new Intent(Activity_OutpatientDetail.this,Activity_ShowBigPhoto.class);
				intent.putExtra("plist", (Serializable) list);
				startActivity(intent);
			}
			
			break;
		case R.id.btn_detail_confirm:
			// 确认按钮   status 2--确认 3--拒绝
			status_dialog = 2;
			setSureData(status_dialog);
			break;
			
		case R.id.btn_detail_cancel:
			show();	
			break;
			
		case R.id.tv_select_case:
			lv_select_case.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_select_sure:
			display();
			break;
		default:
			break;
		}

	}

	
	/**
	 * dataType is set to APPOINT_DOCTOR before the empty-text check, so the next successful reply
	 * is handled by the reply branch. An empty reply box stops here with a prompt and sends
	 * nothing.
	 */
	private void setSureData(int status) {
		if (dataType == APPOINT_USER) {
			return;
		}
		dataType = APPOINT_DOCTOR;
		String reply_content = et_outpatient_detail.getText().toString();
		if(reply_content ==null || reply_content.equals("")){
			ShowUtils.showMsg(Activity_OutpatientDetail.this, "请输入备注信息");
			return;
		}
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.replay_appoint);
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("appoint_id", appoint_id);
			jsonobject.put("reply_content", reply_content);
			jsonobject.put("status", status);

			SendRequest send = new SendRequest(this, this);
			send.sendPost(url, jsonobject, this);

		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs from the reason dialog's confirm button. It closes the dialog, then sends the refusal
	 * with whatever text is in the reply box.
	 */
	private void display(){
		alert.dismiss();
		status_dialog = 3;
		setSureData(status_dialog);
	}
	
	
	private void show(){
	
		int w = ScreenUtils.getInstance(this).getScreenWidth();
		// The height is derived from the screen width. Example: on a 1080-pixel-wide screen the
		// dialog is 1040 by 740 pixels.
		int h = ScreenUtils.getInstance(this).getScreenWidth() / 2+200;
		
		View view = View.inflate(this,R.layout.dialog_outpatientdetail, null);
		
		
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setLayout(w-40, h);
		// The dialog window's content is replaced by the inflated layout, so the sub-views are
		// looked up from view rather than the activity.
		alert.getWindow().setContentView(view);
		
		
		
		tv_select_case = (TextView) view.findViewById(R.id.tv_select_case);
		btn_select_sure = (Button) view.findViewById(R.id.btn_select_sure);
		lv_select_case = (ListView) view.findViewById(R.id.lv_select_case);
		
		adapter = new SelectListAdapter(this, arr);
		lv_select_case.setAdapter(adapter);
		
		tv_select_case.setOnClickListener(this);
		btn_select_sure.setOnClickListener(this);
		
		// Picking a reason fills both the label and the reply box, then collapses the list again.
		// tv_select_case reopens it.
		lv_select_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				tv_select_case.setText(arr[position]);
				et_outpatient_detail.setText(arr[position]);
				lv_select_case.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void init() {
		lineabrom = (LinearLayout) findViewById(R.id.lineabrom);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		tv_user_detail = (TextView) findViewById(R.id.tv_user_detail);
		iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
		
		ll_linea1 = (LinearLayout) findViewById(R.id.linea1);
		et_outpatient_detail = (EditText) findViewById(R.id.et_outpatient_detail);
		tv_user_appoint_time = (TextView) findViewById(R.id.tv_user_appoint_time);

		btn_detail_cancel = (Button) findViewById(R.id.btn_detail_cancel);
		btn_detail_confirm = (Button) findViewById(R.id.btn_detail_confirm);

		iv_right.setVisibility(View.GONE);
		tv_title.setText("预约确认详情");
		
		if(status ==1){
			lineabrom.setVisibility(View.VISIBLE);
		}
		else{
			lineabrom.setVisibility(View.GONE);
		}
		

		setListeners();
	}

	
	
	private void setImageViews() {
		width = ScreenUtils.getInstance(this).getScreenWidth();
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = new ImageView(this);
			imgs[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			imgs[i].setLayoutParams(new ViewGroup.LayoutParams(width / 4, width / 4));
			
			imgs[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showFull();
					Toast.makeText(Activity_OutpatientDetail.this, "已点击", 0).show();
				}
			});
			
			ll_linea1.addView(imgs[i]);
		}
		
	}

	protected void showFull() {
		
		int w = ScreenUtils.getInstance(this).getScreenWidth();
		int h = ScreenUtils.getInstance(this).getScreenHeight();
		
		view = View.inflate(this, R.layout.dialog_outpatient_image, null);
		imgsFull = new ImageView[6];
		for (int i=0;i<imgsFull.length;i++) {
			imgsFull[i] = new ImageView(this);
			imgsFull[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			imgsFull[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		}
		
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setLayout(w, h);
		alert.getWindow().setContentView(view);
		
		viewPager = (ViewPager) view.findViewById(R.id.dialog_outpatient_viewpager);
	
		vpAdapter = new InnerPagerAdapter(); 
        viewPager.setAdapter(vpAdapter); 
		
	}
	

	private void setListeners() {
		iv_left.setOnClickListener(this);

		btn_detail_cancel.setOnClickListener(this);
		btn_detail_confirm.setOnClickListener(this);
		
		iv_user_pic.setOnClickListener(this);
	}

	/**
	 * dataType is set before sending, so the reply lands in the detail branch of getSuccessData.
	 * It also blocks setSureData until the load ends.
	 */
	private void getAppointData() {

		dataType = APPOINT_USER; // 1为用户

		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.appoint_model);


			JSONObject jsonobject = new JSONObject();
			jsonobject.put("appoint_id", appoint_id);

			SendRequest send = new SendRequest(this, this);
			send.sendPost(url, jsonobject, this);

		} catch (Exception e) {
		}

	}

	@Override
	public void getSuccessData(String data) {
		
		Log.i("inff", data);
		if (dataType == APPOINT_USER) {
			// The pending flag is cleared whether or not the parse succeeds. Because dataType is
			// then 0, the reply branch below is skipped for this same response.
			dataType = 0;
			if (!TextUtils.isEmpty(data)) {
				BaseAppointmentDetail_Entity person = HttpUtils.getPerson(data,
						BaseAppointmentDetail_Entity.class);
				int status = person.getStatus();
				if (status == 0) {
					eal = person.getResult();
					setViews();
				}

				data = null;
			}
		}
		if (dataType == APPOINT_DOCTOR) {
			if (!TextUtils.isEmpty(data)) {
				Log.i("inff", data);
				try {
					JSONObject jsonobject = new JSONObject(data);
					// Any non-zero status falls to the "already confirmed" message, whichever
					// action was sent.
					int status = (Integer) jsonobject.get("status");
							if(status == 0){
								if(status_dialog == 2){
							ShowUtils.showMsg(Activity_OutpatientDetail.this,
									"门诊确认成功，请您按时出诊！");
								}
								else{
									ShowUtils.showMsg(Activity_OutpatientDetail.this,
											"您已拒绝对方的预约，如需修改请联系客服人员！");
								}
						// On success, the appointment list and this screen are both finished
						// through AppManger.
						AppManger.getInstance()
								.finishActivity(Activity_OutpatientAppoint.class);
						AppManger.getInstance()
						.finishActivity(Activity_OutpatientDetail.class);

					} else {
						ShowUtils.showMsg(Activity_OutpatientDetail.this,
								"您已经确认过了，如需修改请联系客服人员！");
					}
				} catch (JSONException e) {

				}

			}
		}

	}

	/**
	 * Called only after a successful detail load, so eal is set.
	 */
	private void setViews() {

		tv_user_detail.setText(eal.getRemarks());
		tv_user_detail.setTextColor(getResources().getColor(R.color.black));
		tv_user_appoint_time.setText("预约就诊日期 " + eal.getAppoint_date_str());

		// 显示头像
		loader = ImageLoader.getInstance();
		loader.displayImage(eal.getPhoto_url(), iv_user_pic,
				BitmapUtils.getDisPlay());

	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		// A failed detail load clears the pending flag so the buttons work again. A failed reply
		// leaves dataType at APPOINT_DOCTOR.
		if (dataType == APPOINT_USER) {
			dataType = 0;
		}

	}

	
	/**
	 * 内部类adapter
	 */
    private class InnerPagerAdapter extends PagerAdapter{

	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the ImageViews in imgsFull, indexed by pager position. They are added to
			// and removed from the container directly.
			container.removeView(imgsFull[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgsFull[position]);
			return imgsFull[position];
		}

		@Override
		public int getCount() {
			// The page count follows imgsFull, which showFull fills with six views before setting
			// the adapter.
			return imgsFull.length; 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
	}
}

/*
 * Runs a single lucky draw for the stored user, with the prompt, success and failure panels
 * sharing one layout and switched by visibility. The draw button posts the uid to the lottery
 * address, and the callback parses the reply into BaseLuckyResult. Status 0 with status_id 1 shows
 * the success panel with the prize total. Status 0 with any other status_id, or a failed request,
 * shows the failure panel. A non-zero status or an unparseable reply just closes the screen. Only
 * the close icon sets issowLuck on the application object before finishing.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseLuckyResult;
import com.dorlarex.muyin.entity.Entity_LuckyResult;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * 抽红包
 *
 */
public class Activity_Lucky_Draw extends BaseActivity {

	private Button buttonsuccess,buttonchouj,buttonfaile;
	private TextView choujprice;
	private ImageView imageviewguanbi;
	private View view1,viewsuccess,viewfail;
	private String uid;
	/**
	 * Assigned in the request callback and read by showLuckyDialogSuccess, which runs only after
	 * this assignment.
	 */
	protected Entity_LuckyResult el;
	private MyAppliction myAppliction; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_draw2);
		// Read once when the screen is created and sent unchanged with every draw.
		uid=PreferenceUtils.getPreference("user_id");
		myAppliction=MyAppliction.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageviewguanbi:
				// Only this exit sets the flag, while the result panels' buttons finish without
				// touching it.
				myAppliction.issowLuck=true;
				finish();
				break;
			case R.id.buttonfaile:
				finish();
				break;
			case R.id.buttonsuccess:
				finish();
				break;
			case R.id.buttonchouj:
				//抽抽抽
				setLuckyData();
				break;
		}
	}

	@Override
	protected void init() {
		view1=findViewById(R.id.choujview);
		viewsuccess=findViewById(R.id.choujviewsu);
		viewfail=findViewById(R.id.choujviewfa);
		buttonsuccess=(Button)findViewById(R.id.buttonsuccess);
		buttonchouj=(Button)findViewById(R.id.buttonchouj);
		buttonfaile=(Button)findViewById(R.id.buttonfaile);
		choujprice=(TextView)findViewById(R.id.choujprice);
		imageviewguanbi=(ImageView)findViewById(R.id.imageviewguanbi);
		buttonsuccess.setOnClickListener(this);
		buttonchouj.setOnClickListener(this);
		buttonfaile.setOnClickListener(this);
		imageviewguanbi.setOnClickListener(this);
	}
	/**
	 * 接口请求
	 */
	protected void setLuckyData(){
       try {
		 String serverPath=NetAddress.getPublicUrl(NetAddress.COUPON_USER, NetAddress.user_lottery);
		 JSONObject data =new JSONObject();
		 data.put("uid", uid);
		 SendRequest sendRequest=new SendRequest(this,new SendRequest.GetData() {
			@Override
			public void getSuccessData(String dataString) {
				Log.i("getSuccessData", dataString);
				// Null when the reply cannot be parsed, which closes the screen below.
				BaseLuckyResult  bl=HttpUtils.getPerson(dataString,BaseLuckyResult.class);
               if (null!=bl) {
				int sta =bl.getStatus();
            	   // Only status 0 is treated as an accepted draw; any other value finishes
            	   // without showing a panel.
            	   if (sta==0) {
				   el=bl.getResult();
				   // Only status_id 1 counts as a win; for example 0 or 2 goes to the failure
				   // panel.
				   if (el.getStatus_id()==1) {
					showLuckyDialogSuccess();
				 }else {
					showLuckyDialogFailure();
				}
				}else {
					finish();
			    }
               }else {
         		  finish();
               }
			}
			@Override
			public void getFailureData(String dataString) {
			  showLuckyDialogFailure();
			}
		});
		 
		 sendRequest.sendPost(serverPath, data, this);
	} catch (Exception e) {
	  showLuckyDialogFailure();
	}

		}


    /**
     * 抽大奖成功弹窗
     */
    protected void showLuckyDialogSuccess() {
    	// Shown as a bare integer, so a total of 5 displays as "5" with no unit or formatting.
    	int price=el.getTotal_price();
    	choujprice.setText(price+"");
    	view1.setVisibility(View.GONE);
    	viewfail.setVisibility(View.GONE);
    	viewsuccess.setVisibility(View.VISIBLE);
	}

    /**
     * 抽大奖失败弹窗
     */
    protected void showLuckyDialogFailure() {
    	// Hides the prompt and success views, so only one panel is visible at a time.
    	viewfail.setVisibility(View.VISIBLE);
      view1.setVisibility(View.GONE);
      viewsuccess.setVisibility(View.GONE);
	}
	
	
	
	
}

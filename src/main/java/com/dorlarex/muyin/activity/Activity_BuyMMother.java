/*
 * Lets the user pick a start date, asks the server for a price breakdown for the staff member
 * passed in the intent, and then submits an order and opens the payment screen. The getDays method
 * posts the date, and getSuccessData fills the price fields and sets isdianji. The submit button
 * is refused until isdianji is true, and any date change clears it again. Both requests reply to
 * the same callbacks, so the type field, set just before each request, decides how a reply is
 * read. A successful order reply starts Activity_ChangerPayMode with the order number and price,
 * then closes this screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.Util;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo:月嫂购买界面
 */
public class Activity_BuyMMother extends BaseActivity implements SendRequest.GetData,
		DatePicker.OnDateChangedListener {
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView title;
	private DatePicker timeyuyue;
	/** 入住时间 */
	Calendar calendar;
	/**
	 * Today's year, zero-based month and day, read once in addListener to give the picker its
	 * starting date.
	 */
	private int year;
	private int mother;
	private int day;
	private Button submitbtn;
    /**
     * The allprice text is parsed back in submitOrder as the order amount, so its "<number> 元"
     * format must stay as getSuccessData writes it.
     */
    private TextView pricetext,jiaxtext,zhongjieftext,allprice,zhehoutext,coupontext,copny;
	private LinearLayout coupontextlinea;
	private Button jisuanpricebtn;
	private User user;
	private String start_date;
	/**
	 * Set true only by a price reply with status 0 and a result object. Cleared on every date
	 * change, so an order always needs a calculation for the date now shown.
	 */
	private boolean isdianji;
	 private String uid;//用户id
	 private String username;//用户名
	 private String userphone;//用户电话号码
	 /**
	  * Both reply callbacks branch on this, and any value other than 1 is handled as an order
	  * reply.
	  */
	 private int type;//1：计算所需月子价格2：提交订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Its uid is sent as employee_id when pricing; its uid, real name, logo and sid describe
		// the order item.
		user=(User) getIntent().getSerializableExtra("user");
		setContentView(R.layout.buymothmather);
	}
    
    @Override
    protected void onResume() {
    	 // Read on every resume, so the order carries the stored login as it is when the screen
    	 // returns to front.
    	 uid=PreferenceUtils.getPreference("user_id");//用户id
    	 userphone=PreferenceUtils.getPreference("user_phone_number");
    	 username=PreferenceUtils.getPreference("user_nickname");
    	super.onResume();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			this.finish();
			break;
		case R.id.submitbtn:
			// Submitting is allowed only after a successful price calculation for the currently
			// picked date.
			if(!isdianji){
				ShowUtils.showMsg(this, "请先计算所需金额！");
			}else{
				submitOrder();
			}
			break;
		case R.id.jisuanpricebtn:
			getDays();
			break;
		}
	}

	@Override
	protected void init() {
		coupontext= (TextView) findViewById(R.id.coupontext);
		copny= (TextView) findViewById(R.id.copny);
		leftImageView = (ImageView) findViewById(R.id.leftimage);
		rightImageView = (ImageView) findViewById(R.id.rightimage);
		rightImageView.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("月嫂购买");
		timeyuyue = (DatePicker) findViewById(R.id.timeyuyue);
		jisuanpricebtn=(Button) findViewById(R.id.jisuanpricebtn);
		submitbtn=(Button) findViewById(R.id.submitbtn);
		pricetext=(TextView) findViewById(R.id.pricetext);
		jiaxtext=(TextView) findViewById(R.id.jiaxtext);
		zhongjieftext=(TextView) findViewById(R.id.zhongjieftext);
		allprice=(TextView) findViewById(R.id.allprice);
		zhehoutext=(TextView) findViewById(R.id.zhehoutext);
		
		addListener();
	}

    /**
     * Converts the picker's date to local midnight and rejects it if it is before today. Otherwise
     * it posts the date as y/m/d with a 1-based month, so picker month 0 is sent as 1.
     */
    public void getDays(){
    	type=1;
    	int y=timeyuyue.getYear();
    	int m=(timeyuyue.getMonth())+1;
    	int d=timeyuyue.getDayOfMonth();
    	long seconds=Date_to_MilliSeconds(y,m,d);
    	long currentMill=currentMill();
	    // Yesterday's midnight is below today's midnight minus 1 ms and is rejected; today's
	    // midnight passes.
	    if(seconds<currentMill){
	    	   ShowUtils.showMsg(this, "您选择的开始时间必须大于等于当前时间");
	    }else{	
		    try{
			    String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,NetAddress.get_mether_price);
			    JSONObject object = new JSONObject();
			    object.put("start_date",y+"/"+m+"/"+d);
			    object.put("employee_id",user.getUid());
			    object.put("customer_id",uid);
			    Log.i("inff", object.toString());
				// The reply comes back through getSuccessData or getFailureData while type is
				// still 1.
				SendRequest request = new SendRequest(this,this);
			    request.sendPost(url, object, this);
			    }catch(Exception e){
	    	
			    }
	    }
     }

	/**
	* @todo:增加监听事件
	* @return void
	**/

	public void addListener() {
		leftImageView.setOnClickListener(this);
		jisuanpricebtn.setOnClickListener(this);
		submitbtn.setOnClickListener(this);

		// 初始入住时间
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		mother = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Registering this activity here makes onDateChanged fire on each change the user makes.
		timeyuyue.init(year, mother, day, this);
		Util.setDatePickerDividerColor(timeyuyue, this);
	}
    
    @Override
    public void getSuccessData(String data) {
    	Log.i("inff", data);
    	if(type==1){
    		 try{
    			    JSONObject jsonObject=new JSONObject(data);
    			    int status=jsonObject.getInt("status");
    			    // Status 0 fills the fields and status 1 shows a failure message; any other
    			    // status changes nothing.
    			    switch(status){
    			         case 0:
    			        	   JSONObject object=jsonObject.getJSONObject("result");
    			        	   if(object!=null){
    			        		 
    			        		   float price=(float)object.getDouble("price");
    			        		   float agency_fee=(float)object.getDouble("agency_fee");
    			        		   float holiday_fee=(float)object.getDouble("holiday_fee");
    			        		   float  f=(float)object.getDouble("deduction");
    			        		   float total=(float)object.getDouble("total");
    			        		   float coupon_amount=(float)object.getDouble("coupon_amount");
    			        		   // Each value is shown as a float followed by " 元", e.g. 1200.5
    			        		   // becomes "1200.5 元". The total goes into both allprice and
    			        		   // zhehoutext.
    			        		   coupontext.setText(coupon_amount+" 元");
    			        		   pricetext.setText(price+" 元");
    			        		   jiaxtext.setText(holiday_fee+" 元");
    			        		   zhongjieftext.setText(agency_fee+" 元");
    			        		   allprice.setText(total+" 元");
    			        		   zhehoutext.setText(total+" 元");
    			        		   isdianji=true;
    			        	   }
    			    	      break;
    			         case 1:
    			    	     ShowUtils.showMsg(this, "计算金额失败,稍后再试！");
    			    	     break;
    			    }
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    	}else{
    		// The order reply's result holds the order number and the price joined by "|". For
    		// example, "A123|980.0" gives order "A123" and price "980.0"; the local allprice here
    		// hides the field.
    		try {
				JSONObject jsonObject=new JSONObject(data);
				String message =jsonObject.getString("message");
				ShowUtils.showMsg(this, message);
				String result =jsonObject.getString("result");
				String  orderstr=result.substring(0,result.indexOf("|"));
				String  allprice=result.substring(result.indexOf("|")+1,result.length());
				goPay(orderstr,allprice);
				// Closing after starting the payment screen means Back from payment does not
				// return here.
				Activity_BuyMMother.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
	}
    
    @Override
    public void getFailureData(String data) {
    	Log.i("inff", data);
    	if(type==1){
    		ShowUtils.showMsg(this, "计算金额失败,稍后再试！");
    	}else{
    		ShowUtils.showMsg(this, "提交订单失败,稍后再试！");
    	}
    }

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		start_date=year+"/"+(monthOfYear)+"/"+(dayOfMonth);
		// Any date change invalidates the price shown, so submission is blocked until the price is
		// calculated again.
		isdianji=false;
	}

	/**
	 * Builds the order body as array_info plus array_item_list, which wraps a single array_item.
	 * Every amount is the total text with " 元" removed.
	 */
	public void submitOrder(){
		type=2;
			  try{
				    String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,NetAddress.submitorder);
				    JSONObject object = new JSONObject();
				    JSONObject array_info = new JSONObject();
				    JSONObject array_item_list = new JSONObject();
				    JSONObject array_item = new JSONObject();
				    array_info.put("uid", uid);
				    array_info.put("order_type",1);
				    array_info.put("contact_name", username);
				    array_info.put("contact_tel", userphone);
				    // The amount and actual_amount are the same value. For example, "980.0 元" is
				    // sent as "980.0"; " 元" has no regex metacharacters, so replaceAll matches it
				    // literally.
				    array_info.put("amount",allprice.getText().toString().replaceAll(" 元", ""));
				    array_info.put("actual_amount", allprice.getText().toString().replaceAll(" 元", ""));
				    array_item.put("item_id", user.getUid());
				    array_item.put("item_name", user.getReal_name());
				    array_item.put("amount", allprice.getText().toString().replaceAll(" 元", ""));
				    array_item.put("actual_amount", allprice.getText().toString().replaceAll(" 元", ""));
				    array_item.put("item_photo_url", user.getLogo());
				    array_item.put("supplier_id", user.getSid());
				    // Exactly one unit of one item is ordered.
				    array_item.put("buy_num", 1);
				    array_item_list.put("array_item", array_item);
				    object.put("array_info", array_info);
				    object.put("array_item_list", array_item_list);
				    Log.i("inff", object.toString());
					SendRequest request = new SendRequest(this,this);
				    request.sendPost(url, object, this);
			    }catch(Exception e){
		    	
				    }
	}

	/**
	 * Passes the order number, staff name and price string from the server reply to the
	 * payment-mode screen.
	 */
	public void goPay(String ordernum,String price) {
		Intent i=new Intent(this,Activity_ChangerPayMode.class);
		i.putExtra("ordernum", ordernum);
		i.putExtra("name", user.getReal_name());
		i.putExtra("price", price);
		startActivity(i);
	}
	
	 /**
	  * Gives local midnight with milliseconds cleared, so equal dates compare exactly. For
	  * example, month 3 is set as Calendar month 2 (March).
	  */
	 public long Date_to_MilliSeconds(int year, int month, int day)
	    {
	        Calendar c = Calendar.getInstance();
	        // 传入的月份从1开始，Calendar的月份从0开始
	        c.set(year, month - 1, day, 0, 0, 0);
	        c.set(Calendar.MILLISECOND, 0);
	        return c.getTimeInMillis();
	    }
	 public long currentMill(){
		    //Calendar是抽象类不能实例化new，Calendar 想要实例化不能使用new关键字,
		    //要使用Calendar 的getInstance()，方法返回一个Calendar 对象。 
		   Calendar c=Calendar.getInstance();
		    //获得年 
		   int i=c.get(Calendar.YEAR); 
		    //系统日期的月从0-11，所以要+1 
		   int k=c.get(Calendar.MONTH)+1; 
		    //获得日 
		   int j=c.get(Calendar.DAY_OF_MONTH); 
		    // Both stamps fall at midnight, since the time fields are cleared, so a pick of today
		    // passes the check in getDays whatever the time of day.
		    return Date_to_MilliSeconds(i,k,j)-1;
	}
}

/*
 * Lets a logged-in user send a paid gesture to the person passed in the intent extra "user". The
 * user picks one of four amounts, writes a message, and submits an order of type 6; a successful
 * reply opens the payment screen with the new order number. init also fetches that person's
 * earlier type-6 orders into a list that does not scroll. Login fields are read again on every
 * resume, and init needs the "user" extra to be present because it reads user without a check.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.LoveAdapter;
import com.dorlarex.muyin.entity.BaseOrderEntity;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.NoScrollListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.List;

import org.json.JSONObject;

public class Activity_SendLove extends BaseActivity implements SendRequest.GetData{
    private RoundedImageView proheand;
    private EditText components;
    private TextView sendlovetext,username,title;
    private ImageLoader loaderimage;
    private Button btn1,btn10,btn5,btn20;
    private ImageView leftimage,rightimage;
    /**
     * Chosen amount; 0 means none has been picked, and submitting is blocked while it stays 0.
     */
    private int price ;
    private String uid,userphone,contact_name;
    private LoveAdapter adapter;
    private NoScrollListView nosclixtview;
    private int page =1;
	private Intent intent;
	private User user;
	private void  setImageLogo(String url){
		 loaderimage=ImageLoader.getInstance();
		  loaderimage.displayImage(url, proheand,ImageLoaderoptionsRound.getDisPlay());
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		// init and submitOrder use user without a null check, so the activity depends on this
		// extra.
		user=(User) intent.getSerializableExtra("user");
		setContentView(R.layout.activity_sendlove);
	}
	
	@Override
	protected void onResume() {
		// These are read on each resume, so after the login prompt the user can submit on return
		// without the screen being recreated.
		uid=PreferenceUtils.getPreference("user_id");
		userphone=PreferenceUtils.getPreference("user_phone_number");
		contact_name=PreferenceUtils.getPreference("realName");
		
		
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		// The button with id btnoneyuan selects amount 2, and the one with id btn selects 20.
		case R.id.btnoneyuan:
		setcolorbtn(2);
			break;
		case R.id.btnfiveyuan:
			setcolorbtn(5);
			break;
			
		case R.id.btntenyuan:
			setcolorbtn(10);
			break;
		case R.id.btn:
			setcolorbtn(20);
			break;
			
		// Checks run in order: login, then amount, then message. The first check that fails shows
		// its prompt and stops the submit.
		case R.id.sendlovetext:
		     if(TextUtils.isEmpty(uid))
		     {
		    	 ShowUtils.showMsg(this, "请先登录");
		    	 startActivity(new Intent(this,LoginActivity.class));
		    	 break;
		     }
		     String content=components.getText().toString();
			if(price==0){
				ShowUtils.showMsg(this, "请选择金额");
				break;
			}else if(TextUtils.isEmpty(content)){
				ShowUtils.showMsg(this, "请对医生说句话吧");
				break;
			}
			submitOrder(content);
			break;
		default:
			break;
		}

	}
    
	/**
	 * Gives the chosen button the selected background and white text, resets the other three to
	 * the normal look, and stores price. Any value other than 2, 5, 10 or 20 changes nothing.
	 */
	private void setcolorbtn(int i)
	{ switch (i) {
	case 2:
		
		btn1.setBackgroundResource(R.drawable.hot_xzzfje_dianzhong);
		btn5.setBackgroundResource(R.drawable.hot_xzzfje);
		btn10.setBackgroundResource(R.drawable.hot_xzzfje);
		btn20.setBackgroundResource(R.drawable.hot_xzzfje);
		
		btn1.setTextColor(getResources().getColor(R.color.wight));
		btn10.setTextColor(getResources().getColor(R.color.appcolor));
		btn20.setTextColor(getResources().getColor(R.color.appcolor));
		btn5.setTextColor(getResources().getColor(R.color.appcolor));
		price=2;
		break;

	case 5:
		btn1.setBackgroundResource(R.drawable.hot_xzzfje);
		btn5.setBackgroundResource(R.drawable.hot_xzzfje_dianzhong);
		btn10.setBackgroundResource(R.drawable.hot_xzzfje);
		btn20.setBackgroundResource(R.drawable.hot_xzzfje);
		
		btn1.setTextColor(getResources().getColor(R.color.appcolor));
		btn10.setTextColor(getResources().getColor(R.color.appcolor));
		btn20.setTextColor(getResources().getColor(R.color.appcolor));
		btn5.setTextColor(getResources().getColor(R.color.wight));
		price=5;
		break;
	case 10:
		btn1.setBackgroundResource(R.drawable.hot_xzzfje);
		btn5.setBackgroundResource(R.drawable.hot_xzzfje);
		btn10.setBackgroundResource(R.drawable.hot_xzzfje_dianzhong);
		btn20.setBackgroundResource(R.drawable.hot_xzzfje);
		
		btn1.setTextColor(getResources().getColor(R.color.appcolor));
		btn10.setTextColor(getResources().getColor(R.color.wight));
		btn20.setTextColor(getResources().getColor(R.color.appcolor));
		btn5.setTextColor(getResources().getColor(R.color.appcolor));
		price=10;
		break;
	case 20:
		btn1.setBackgroundResource(R.drawable.hot_xzzfje);
		btn5.setBackgroundResource(R.drawable.hot_xzzfje);
		btn10.setBackgroundResource(R.drawable.hot_xzzfje);
		btn20.setBackgroundResource(R.drawable.hot_xzzfje_dianzhong);
		
		btn1.setTextColor(getResources().getColor(R.color.appcolor));
		btn10.setTextColor(getResources().getColor(R.color.appcolor));
		btn20.setTextColor(getResources().getColor(R.color.wight));
		btn5.setTextColor(getResources().getColor(R.color.appcolor));
		price=20;
		break;
		
	}
}
	@Override
	protected void init() {
		  username=(TextView) findViewById(R.id.username);
		  proheand =(RoundedImageView) findViewById(R.id.proheand);
		  btn1=(Button) findViewById(R.id.btnoneyuan);
		  btn10=(Button) findViewById(R.id.btntenyuan);
		  btn5=(Button) findViewById(R.id.btnfiveyuan);
		  btn20=(Button) findViewById(R.id.btn);
		  leftimage=(ImageView) findViewById(R.id.leftimage);
		  rightimage=(ImageView) findViewById(R.id.rightimage);
		  components=(EditText) findViewById(R.id.components);
		  sendlovetext=(TextView) findViewById(R.id.sendlovetext);
		  rightimage.setVisibility(View.GONE);
		  title=(TextView) findViewById(R.id.titletext);
		  title.setText("送心意");
		 
		  /**
		   * 历史订单
		   */
		 nosclixtview =(NoScrollListView) findViewById(R.id.nosconlistview);
		 username.setText(user.getReal_name());
		 addListener();
		 setImageLogo(user.getLogo_url());
	}

	private void addListener(){
		leftimage.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn10.setOnClickListener(this);
		btn20.setOnClickListener(this);
		btn5.setOnClickListener(this);
		sendlovetext.setOnClickListener(this);
		// The order-history request starts from here, so it runs once each time init runs.
		getOrderByLove();
	}  
	
	/**
	 * Builds a nested body. array_info holds the buyer, contact details, order type 6 and the
	 * totals. array_item_list.array_item holds the recipient as both item and supplier, with the
	 * message as remarks. Amount and actual_amount both equal price. The reply goes to this
	 * activity's getSuccessData.
	 */
	public void submitOrder(String content) {
	    try {
			String url=NetAddress.getPublicUrl(NetAddress.ORDER_URL, NetAddress.submitorder);
			JSONObject obj=new JSONObject();
			JSONObject info=new JSONObject();
			JSONObject list=new JSONObject();
			JSONObject item=new JSONObject();
			info.put("uid", uid);
			info.put("contact_name",contact_name);
			info.put("contact_tel",userphone);
			item.put("item_id", user.getUid());
			info.put("order_type", 6);
			
			item.put("item_name",user.getReal_name() );
			item.put("supplier_id",user.getUid());
			item.put("remarks",content );
			item.put("amount", price);
			item.put("actual_amount", price);
			info.put("amount", price);
			info.put("actual_amount", price);
			list.put("array_item", item);
			obj.put("array_info", info);
			obj.put("array_item_list", list);
			Log.i("inff", obj.toString());
			SendRequest request=new SendRequest(this, this);
			request.sendPost(url, obj, this);
		} catch (Exception e) {
		}
		
		
	}


	/**
	 * On status 0, the order number is the part of "result" before the first "|"; for example,
	 * "A123|xyz" gives "A123". A result without "|" makes substring throw, and the catch shows the
	 * failure message. finish() runs before the payment screen starts, so going back from payment
	 * skips this screen.
	 */
	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if(!TextUtils.isEmpty(data)){
		try {
			JSONObject object=new JSONObject(data);
			int status=object.getInt("status");
			if(status==0){
			    String ordernumber=object.getString("result");
			    ordernumber=ordernumber.substring(0, ordernumber.indexOf("|"));
			    Intent intent =new Intent(this, Activity_ChangerPayMode.class);
			    intent.putExtra("price", price+"");
			    intent.putExtra("name", "送"+user.getReal_name()+"心意");
			    intent.putExtra("ordernum", ordernumber);
			    finish();
			    startActivity(intent);
			}else{
				ShowUtils.showMsg(this, "订单提交失败");
			}
		} catch (Exception e) {
			ShowUtils.showMsg(this, "订单提交失败");
		}
		}
	}
   
	/**
	 * A failed submit is only logged and shows nothing to the user.
	 */
	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
	}

	/**
	 * Asks for the first page of 10 type-6 orders, with their items, filtered by the recipient's
	 * uid rather than the logged-in user's. The first reply creates the adapter with its list;
	 * later replies only notify the existing adapter.
	 */
	public void getOrderByLove(){
		try {
			String url=NetAddress.getPublicUrl(NetAddress.ORDER_URL, NetAddress.user_order);
			JSONObject obj=new JSONObject();
			obj.put("page_index", page);
			obj.put("page_size", 10);
			obj.put("is_get_item", true);
			obj.put("order_type", 6);
			obj.put("uid", user.getUid());
            Log.i("inff", obj.toString());
			SendRequest request=new SendRequest(this, new SendRequest.GetData() {
				
				@Override
				public void getSuccessData(String data) {
					Log.i("inff_love", data);
					if(!TextUtils.isEmpty(data)){
						BaseOrderEntity entity=HttpUtils.getPerson(data, BaseOrderEntity.class);
						List<Entity_Order> list=entity.getResult().getResult();
						if(adapter==null){
							adapter =new LoveAdapter(Activity_SendLove.this, list);
							nosclixtview.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}
				
				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
				}
			});
			request.sendPost(url, obj, this);
		} catch (Exception e) {
		}
	}
	
	
}

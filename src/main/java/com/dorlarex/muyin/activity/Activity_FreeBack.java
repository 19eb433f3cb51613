/*
 * Collects a feedback message and contact details and posts them with the stored user id. Tapping
 * the send text checks both fields, then addFreeback builds and sends the request. The reply comes
 * back through getSuccessData or getFailureData, and a failure or any reply with a readable status
 * shows a message and closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class Activity_FreeBack extends BaseActivity implements SendRequest.GetData{
	private TextView title;
	private EditText freebacktext;
	private EditText phonetext;
	private ImageView leftImage;
	private ImageView rightImage;
	private String uid;
	/**
	 * Filled from the inputs in onClick just before addFreeback, which reads these fields rather
	 * than the views.
	 */
	private String content;
	private String phonestr;
	private TextView righttext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		uid = PreferenceUtils.getPreference("user_id");
		setContentView(R.layout.activity_freeback);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_right:
			content=freebacktext.getText().toString();
			phonestr=phonetext.getText().toString();
			// Content is checked first, then contact; if either is empty a prompt is shown and
			// nothing is sent.
			if(TextUtils.isEmpty(content)){
				ShowUtils.showMsg(this, "请说点什么吧.....");
    		    return;
			}
			if(TextUtils.isEmpty(phonestr)){
				ShowUtils.showMsg(this, "请输入您的联系方式，以便我们的工作人员联系您....");
    		    return;
			}
			addFreeback();
			break;
		case R.id.leftimage:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 意见反馈
	 */

	public void addFreeback() {
         try{
        	 
        	 String url=NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.add_freeback);
        	 JSONObject object = new JSONObject();
     		 object.put("uid",uid);
     		 object.put("content",content);
     		 object.put("contact",phonestr);
     		 SendRequest request = new SendRequest(this, this);
     		 request.sendPost(url, object, this);
         }catch(Exception e){
        	 
         }
	}
	@Override
	protected void init() {
		title = (TextView)findViewById(R.id.titletext);
		title.setText("意见反馈");
		righttext=(TextView)findViewById(R.id.tv_right);
		// The right-hand text acts as the send button, in place of the hidden right image.
		righttext.setVisibility(View.VISIBLE);
		righttext.setText("发送");
		
		rightImage=(ImageView)findViewById(R.id.rightimage);
		rightImage.setVisibility(View.GONE);
		leftImage=(ImageView)findViewById(R.id.leftimage);
		freebacktext=(EditText)findViewById(R.id.freebacktext);
		phonetext=(EditText)findViewById(R.id.phonetext);
		leftImage.setOnClickListener(this);
		righttext.setOnClickListener(this);
		
	}
	@Override
	public void getSuccessData(String json) {
		// An empty reply does nothing and the screen stays open.
		boolean mark= TextUtils.isEmpty(json);
		// A reply that is not JSON or has no integer status throws here and is swallowed, leaving
		// the screen open with no message.
		try {
			if(!mark){
		      JSONObject object = new JSONObject(json);
		      int status =object.getInt("status");
		      // Status 0 means accepted; both branches close the screen, and only the message
		      // differs.
		      if(status ==0){
					ShowUtils.showMsg(this, "您的意见已经反馈成功，感谢对e妈妈的支持！");
					finish();
		      }else{
					ShowUtils.showMsg(this, "提交数据好像有点问题，请稍后再来试试吧！");
					finish();
		              }
			 }	
		} catch (Exception e) {
		}
	}
	@Override
	public void getFailureData(String failure) {
		// A failed request shows a retry message and closes the screen, discarding the typed text.
		ShowUtils.showMsg(this, "提交数据好像有点问题，请稍后再来试试吧！");
		finish();
	}
}

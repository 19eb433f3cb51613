/*
 * Feeds a list view with question-and-answer rows. Each row shows an asker's question, a doctor's
 * name, title and hospital, the answer and its time, plus a round avatar. The constructor reads a
 * user-type integer from preferences once, and getView uses it to choose which logo goes into the
 * avatar. Rows are filled from the list passed in, and views are recycled through a holder stored
 * in each row's tag.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.List;

public class Pro_Adapter extends BaseAdapter {
	private Context context;
	private ImageLoader loaderimage;
	/**
	 * Held by reference rather than copied, so clearDeviceList also empties the caller's list.
	 */
	private List<ProResult_Detial_Entity> arr;
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor, so a later change in preferences does not affect an adapter
	 * that already exists.
	 */
	private int userType;
	
	public Pro_Adapter(Context context,List<ProResult_Detial_Entity> arr){
		this.context=context;
		this.arr = arr;
		// Defaults to 0 when the key is absent, which sends getView down the doctor-logo branch.
		userType = PreferenceUtils.getInt("suerType", 0);
		inflater = LayoutInflater.from(context);
		loaderimage=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A fresh row is inflated and its views are looked up once. A recycled row reuses the
		// holder from its tag, so findViewById runs only on first inflation.
		if(convertView == null){
			convertView= inflater.inflate(R.layout.item_proficienton, null);
			vh= new ViewHolder();
			vh.tv_item_doctor_name=(TextView) convertView.findViewById(R.id.tv_item_doctor_name);
			vh.tv_item_doctor_answer= (TextView) convertView.findViewById(R.id.tv_item_doctor_answer);
			vh.tv_item_answer_time=(TextView) convertView.findViewById(R.id.tv_item_answer_time);
			vh.tv_item_doctor_position = (TextView) convertView.findViewById(R.id.tv_item_doctor_position);
			vh.tv_item_doctor_source = (TextView) convertView.findViewById(R.id.tv_item_doctor_source);
			vh.tv_item_user_ask = (TextView) convertView.findViewById(R.id.tv_item_user_ask);
			vh.headpic=(RoundedImageView) convertView.findViewById(R.id.headpic);
			vh.wentext=(TextView) convertView.findViewById(R.id.wentext);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		ProResult_Detial_Entity pde = arr.get(position);
		vh.tv_item_doctor_name.setText(pde.getDoctor_real_name());
		// Type 1 shows the raw content. Type 2 and any other value both show the display content.
		if(pde.getType() == 1){
			vh.tv_item_user_ask.setText(pde.getContent());
		}else if (pde.getType() == 2){
			vh.tv_item_user_ask.setText(pde.getContent_show());
		}else{
			vh.tv_item_user_ask.setText(pde.getContent_show());
		}
		
		vh.tv_item_doctor_position.setText(pde.getDoctor_job_title());
		vh.tv_item_doctor_source.setText(pde.getDoctor_hospital());
		String answer_content = pde.getAnswer_content();
		// isEmpty treats null and "" alike, so both show the fixed placeholder text instead of a
		// blank answer.
		if(TextUtils.isEmpty(answer_content)){
			vh.tv_item_doctor_answer.setText("待回答....");
		}else{
			vh.tv_item_doctor_answer.setText(answer_content);
		}
		
		vh.tv_item_answer_time.setText(pde.getAnswer_date_diff());
		// User type 6 loads the entry's own logo. Every other type, including the default 0, loads
		// the doctor's logo.
		if(userType == 6){
			loaderimage.displayImage(pde.getLogo(), vh.headpic, ImageLoaderoptionsRound.getDisPlay());
		}else{
			loaderimage.displayImage(pde.getDoctor_logo(), vh.headpic, ImageLoaderoptionsRound.getDisPlay());
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView tv_item_doctor_name;
		TextView tv_item_doctor_answer;
		TextView wentext;
		TextView tv_item_answer_time;
		TextView tv_item_doctor_source;
		TextView tv_item_doctor_position;
		TextView tv_item_user_ask;
		RoundedImageView headpic;
	}
	
	/**
	 * Empties the list in place and notifies the view so it redraws with zero rows.
	 */
	public void clearDeviceList() {
		if (arr != null) {
			arr.clear();
		}
		notifyDataSetChanged();
	}
}

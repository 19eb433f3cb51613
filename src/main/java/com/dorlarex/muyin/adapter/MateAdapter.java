/*
 * Binds a list of User records to rows of item_yueshao2. Each row shows name, birthplace,
 * distance, age, years of experience, score, comment count, price and a rounded head picture. The
 * serviceId given to the constructor fixes the price suffix for every row. Rows are reused through
 * a ViewHolder stored as the view tag. Pictures load asynchronously through the shared
 * ImageLoader, using options built once in the constructor.
 */
package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;

import java.util.List;

@SuppressLint("NewApi")
public class MateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<User> list;
	private ImageLoader loader ;
	/**
	 * Compared only with 3 in getView, to pick the price unit.
	 */
	private int serviceId;
    private DisplayImageOptions options;
	public MateAdapter(int serviceId,List<User> list, Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.serviceId=serviceId;
		loader = ImageLoader.getInstance();
		
		// Head pictures show the service placeholder while loading, on failure and for an empty
		// URI, and each load waits 500 ms before it starts.
		options =new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_service)//设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.image_service)//设置图片加载失败时显示的图片
				.showImageForEmptyUri(R.drawable.image_service)
				.delayBeforeLoading(500)
				.cacheInMemory(true)//是否缓存内存中
				.cacheOnDisc(true)//是否缓存的sd卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the User.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;
			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.item_yueshao2, null);
				holder = new ViewHolder();
				holder.currentkills=(TextView) arg1.findViewById(R.id.currentkills);
				holder.item_age = (TextView) arg1.findViewById(R.id.item_age);
				holder.item_title = (TextView) arg1.findViewById(R.id.item_title);
				holder.item_shorts = (TextView) arg1.findViewById(R.id.item_shortscis);
				holder.item_pro = (TextView) arg1.findViewById(R.id.item_pro);
				holder.item_score = (TextView) arg1.findViewById(R.id.item_score);
				holder.item_scorepop = (TextView) arg1.findViewById(R.id.item_scorepop);
				holder.item_price = (TextView) arg1.findViewById(R.id.item_price);
				holder.headpic = (RoundedImageView) arg1.findViewById(R.id.headpic);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			User user = list.get(arg0);
			if(user!=null){
				holder.item_title.setText(user.getReal_name());
				// An empty or null birthplace falls back to the text "未知", so a recycled row never
				// keeps the previous user's birthplace.
				if(!TextUtils.isEmpty(user.getBirthplace())){
					holder.item_shorts.setText(user.getBirthplace());
				}else{
					holder.item_shorts.setText("未知");
				}
				holder.currentkills.setText(user.getJuli());
				holder.item_age.setText(user.getAge());
				holder.item_pro.setText(user.getWork_experience()+"年");
				holder.item_score.setText(user.getTotal_average_score()+"");
				holder.item_scorepop.setText(user.getComment_total_count());
				// With serviceId 3, a price of 200 shows as "200/次"; any other id shows it as
				// "200元/26天".
				if(serviceId==3){
					holder.item_price.setText(user.getPrice()+"/次");
				}else{
					holder.item_price.setText(user.getPrice()+"元/26天");
				}
				// Passed to the loader unchecked; an empty URI gets the placeholder from options.
				String logo = user.getLogo_url();
				loader.displayImage(logo, holder.headpic, options);
			}
		return arg1;
	}

	class ViewHolder {
		private TextView currentkills ,item_age,item_title,item_shorts,item_pro,item_price,item_score,item_scorepop;
		private RoundedImageView headpic ;
	}
}

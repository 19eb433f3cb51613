/*
 * Binds a list of Entity_Heart_Detal records to list rows. Each row shows a nickname, content,
 * comment and support counts, a round avatar and an optional picture. The constructor fixes the
 * data list, the screen width and the avatar image options. getView then reuses rows through a
 * ViewHolder stored as the view tag, and loads both images asynchronously through the shared
 * ImageLoader singleton. The picture view is resized for each row, so its original width is
 * remembered in the holder when the row is first built.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Heart_Detal;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartAdapter extends BaseAdapter{
	private Context context ;
	private List<Entity_Heart_Detal> arr ;
    private DisplayImageOptions options;
	private ImageLoader loader ;
	/**
	 * Reused scratch reference to the picture view's layout params; it only holds the params of
	 * whichever row getView bound last.
	 */
	private ViewGroup.LayoutParams params ;
	private int screenWidth ;
	public HeartAdapter(List<Entity_Heart_Detal> arr, Context context) {
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.arr = arr==null?new ArrayList<Entity_Heart_Detal>():arr;
		// Read once here; half of it becomes the picture height in getView.
		this.screenWidth = ScreenUtils.getInstance(context).getScreenWidth();
		//初始化ImageLoader
		loader = ImageLoader.getInstance();
		//头像的显示配置（圆形）
		options =new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)//设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.touxiang)//设置图片加载失败时显示的图片
				.cacheInMemory(true)//是否缓存内存中
				.cacheOnDisc(true)//是否缓存的sd卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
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
		// Row ids are just positions, so they do not stay attached to an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView== null) {
        	convertView = View.inflate(context, R.layout.item_product_detail_heart, null);
        	holder = new ViewHolder() ;
        	holder.tv_heart_user_name = (TextView) convertView.findViewById(R.id.tv_heart_user_name) ;
        	holder.tv_heart_title = (TextView) convertView.findViewById(R.id.tv_heart_title) ;
        	holder.tv_heart_user_top = (TextView) convertView.findViewById(R.id.tv_heart_user_top) ;
        	holder.tv_heart_user_talk = (TextView) convertView.findViewById(R.id.tv_heart_user_talk) ;
        	holder.iv_heart_user_name = (ImageView) convertView.findViewById(R.id.iv_heart_user_name) ;
        	holder.iv_product_user_heart = (ImageView) convertView.findViewById(R.id.iv_product_user_heart) ;
        	// Captured only when the row is first inflated, before any row can set the width to 0,
        	// so later rows can restore the layout's own width after a row without a picture
        	// collapsed it.
        	holder.picWidth = holder.iv_product_user_heart.getLayoutParams().width;
        	holder.iv_heart_top = (ImageView) convertView.findViewById(R.id.iv_heart_top) ;
        	holder.iv_heart_talk = (ImageView) convertView.findViewById(R.id.iv_heart_talk) ;
        	holder.iv_heart_drop = (ImageView) convertView.findViewById(R.id.iv_heart_drop) ;
        	convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) convertView.getTag();
        }
        Entity_Heart_Detal ehd = arr.get(position);
        if (ehd!=null) {
        	// Concatenating with an empty string turns the value into text; a null value would
        	// show as "null".
        	holder.tv_heart_user_name.setText(ehd.getNick_name()+"");
        	holder.tv_heart_title.setText(ehd.getContent());
        	holder.tv_heart_user_talk.setText(ehd.getComment_num()+"");
        	holder.tv_heart_user_top.setText(ehd.getSupport_num()+"");
        	String imageLogo = ehd.getLogo();
        	String image = ehd.getTips_pic();
        	Log.i("logo", String.valueOf(image));
        	// With a picture, the view gets half the screen width as its height, e.g. 540 pixels
        	// on a 1080-pixel-wide screen; without one, both dimensions go to 0 so the picture
        	// takes no space. Both branches set the size because the row view may be a recycled
        	// one.
        	if (image!=null) {
        		loader.displayImage(image, holder.iv_product_user_heart, BitmapUtils.getDisPlay()); 
        		
        		params = holder.iv_product_user_heart.getLayoutParams();
        		params.height = screenWidth/2;
        		params.width = holder.picWidth;
        		holder.iv_product_user_heart.setLayoutParams(params);
        		
        	}else {
        		
        		params = holder.iv_product_user_heart.getLayoutParams();
        		params.height = 0;
        		params.width = 0;
        		holder.iv_product_user_heart.setLayoutParams(params);
        	}
			// Loaded for every non-null row with the circular options, which show the default
			// avatar while loading and on failure.
			loader.displayImage(imageLogo, holder.iv_heart_user_name, options);
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_heart_user_name , tv_heart_title,tv_heart_user_top,tv_heart_user_talk;
		private ImageView iv_heart_user_name , iv_product_user_heart,iv_heart_state,iv_heart_top,iv_heart_talk,iv_heart_drop;
		private int picWidth;
	}

}

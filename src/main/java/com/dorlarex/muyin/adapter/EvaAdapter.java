/*
 * Renders product evaluation rows: a nickname, a RatingBar set from the entry's level, the comment
 * text and a circular avatar. A single DisplayImageOptions built in the constructor is used for
 * every avatar load, and rows are reused through ViewHolder.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Eva_Detal;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class EvaAdapter extends BaseAdapter {
    private Context context ;
    private ImageLoader loaderimage;
    private DisplayImageOptions options;
    private List<Entity_Eva_Detal> arr;
    public EvaAdapter(List<Entity_Eva_Detal> arr,Context context){
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (arr==null)arr = new ArrayList<Entity_Eva_Detal>();
        this.arr = arr;
        loaderimage = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. IN_SAMPLE_INT
        // shrinks by an integer factor while decoding, and the circular displayer crops the
        // avatar.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.touxiang)			// 设置图片下载期间显示的图片
        .showImageOnFail(R.drawable.touxiang)					// 设置图片加载或解码过程中发生错误显示的图片      
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) .displayer(new CircleBitmapDisplayer())	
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
        return position;
    }

  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh  ;
        // A row is inflated only when none is recycled, and its lookups are cached in the tag.
        if (convertView== null){
            convertView = View.inflate(context, R.layout.item_product_detail_eva,null);
            vh = new ViewHolder();
            vh.tv_eva_user_name = (TextView) convertView.findViewById(R.id.tv_eva_user_name);
            vh.iv_eva_user_name = (ImageView) convertView.findViewById(R.id.iv_eva_user_name);
            vh.rb_eva_user = (RatingBar) convertView.findViewById(R.id.rb_eva_user);
            vh.tv_eva_content = (TextView) convertView.findViewById(R.id.tv_eva_content);
            convertView.setTag(vh);
        }else{
        	 vh = (ViewHolder) convertView.getTag();
        }
        Entity_Eva_Detal eed = arr.get(position);
        // Concatenating with an empty string always yields a String; a null nickname becomes the
        // text null.
        vh.tv_eva_user_name.setText(eed.getNick_name()+"");
        // The bar shows level as its rating; for example, level 4 fills four stars when the bar
        // has at least that many.
        vh.rb_eva_user.setRating(eed.getLevel());
        vh.tv_eva_content.setText(eed.getContent());
        // The avatar is requested again on every bind; repeat requests are served from the memory
        // or disk cache set in the options.
        loaderimage.displayImage(eed.getLogo(), vh.iv_eva_user_name,options);
        return convertView;
    }
    private class ViewHolder{
    	TextView tv_eva_user_name, tv_eva_content;
 		RatingBar rb_eva_user;
 		ImageView iv_eva_user_name;
    }
}

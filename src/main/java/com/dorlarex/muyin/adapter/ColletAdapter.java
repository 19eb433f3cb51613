/*
 * Lists collected goods in a BaseAdapter. Each row is inflated once from item_collet, its views
 * are cached in a ViewHolder tag, and the goods name, introduction, discounted price, score,
 * comment count and image loaded through the shared ImageLoader are bound to it.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.CollentiU;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class ColletAdapter extends BaseAdapter {

	private List<CollentiU> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public ColletAdapter(List<CollentiU> list,Context context) {
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CollentiU entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A recycled convertView keeps its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_collet, null);
			holder=new ViewHolder();
			holder.colletimage=(ImageView)convertView.findViewById(R.id.colletimage);
			holder.collettitle=(TextView)convertView.findViewById(R.id.colletname);
			holder.colletcontent=(TextView)convertView.findViewById(R.id.colletcontent);
			holder.colletpop=(TextView)convertView.findViewById(R.id.collet_pj);
			holder.colletscore=(TextView)convertView.findViewById(R.id.collet_score);
			holder.collprice=(TextView)convertView.findViewById(R.id.collet_price);
			
			convertView.setTag(holder);
			
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		CollentiU collentiU = list.get(position);
		// The price gets the yuan suffix appended, so a discount price of 99 shows as "99元"; the
		// fields are set only when the entry is non-null.
		if (collentiU!=null) {
			holder.collprice.setText(collentiU.getDiscount_price()+"元");
			holder.collettitle.setText(collentiU.getGoods_name());
			holder.colletcontent.setText(collentiU.getGoods_introduce());
			holder.colletscore.setText(collentiU.getTotal_average_score());
			holder.colletpop.setText(collentiU.getComment_total_count());
			// The goods_images_id value is handed to the ImageLoader as the image location.
			String logo=collentiU.getGoods_images_id();
			imageLoader.displayImage(logo, holder.colletimage,BitmapUtils.getDisPlay());
		}
		return convertView;
	}

	class ViewHolder{
		
		private TextView colletpop;
		private TextView colletscore;
		private TextView collettitle;
		private ImageView colletimage;
		private TextView colletcontent;
		private TextView collprice;
	}
}

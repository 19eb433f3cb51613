/*
 * Binds ServiceEntity items to rows showing the goods name, the supplier name and an image.
 * getView reuses row views through a ViewHolder stored in the tag. It hands each image to the
 * shared ImageLoader singleton with display options from BitmapUtils.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class MyServiceAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceEntity> list;
	/**
	 * Taken from the ImageLoader singleton, so every adapter shares its configuration and cache.
	 */
	private ImageLoader loader;

	public MyServiceAdapter(Context context, List<ServiceEntity> list) {
		this.list = list;
		this.context = context;

		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_centre_service,
					null);
			vh.tv_item_centre_service_name = (TextView)convertView.findViewById(R.id.tv_item_centre_service_name);
			vh.tv_item_centre_service_org = (TextView)convertView.findViewById(R.id.tv_item_centre_service_org);
			vh.iv_item_centre_service = (ImageView)convertView.findViewById(R.id.iv_item_centre_service);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ServiceEntity se = list.get(position);
		vh.tv_item_centre_service_name.setText(se.getGoods_name());
		vh.tv_item_centre_service_org.setText(se.getSupplier_name());
		// The goods_images_id value is passed unchanged as the image URI. displayImage runs on
		// every bind, which points a recycled ImageView at the current row's image instead of the
		// previous one.
		String image = se.getGoods_images_id();
		loader.displayImage(image, vh.iv_item_centre_service,BitmapUtils.getDisPlay());
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView tv_item_centre_service_name;
		private TextView tv_item_centre_service_org;
		private ImageView iv_item_centre_service;
	}
}

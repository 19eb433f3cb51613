/*
 * Backs a product list in which each row shows a name, a price with a currency sign, a review
 * count, a star rating, a tips count and a picture. The constructor substitutes an empty list for
 * null. setDeviceList swaps in a shallow clone of a new list, and clearDeviceList empties
 * whichever list is current. getView recycles rows through a holder kept in each view's tag.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.ArrayList;

public class ProductDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null, because the constructor and setDeviceList only ever assign a non-null list.
	 */
	private ArrayList<Entity_Product_List> arrList;
	private ImageLoader loader;

	public ProductDetailAdapter(Context context, ArrayList<Entity_Product_List> arrList) {
		super();
		this.context = context;
		// A null input becomes an empty list, so the adapter shows zero rows instead of failing in
		// getCount.
		if (null == arrList) {
			this.arrList = new ArrayList<Entity_Product_List>();
		} else {
			this.arrList = arrList;
		}
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product_list, null);
			vh = new ViewHolder();
			vh.iv_item = (ImageView) convertView.findViewById(R.id.item_img_product);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_item_product);
			vh.rb_item_product = (RatingBar) convertView.findViewById(R.id.rb_item_product_list);
			vh.tv_item_product_price = (TextView) convertView.findViewById(R.id.tv_item_product_price);
			vh.tv_item_product_pot = (TextView) convertView.findViewById(R.id.tv_item_product_pot);
			vh.tv_xd = (TextView) convertView.findViewById(R.id.tv_xd);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		Entity_Product_List epl = arrList.get(position);
		// Null entries are skipped, and no field of the row is written for them.
		if (null != epl) {
			vh.tv_title.setText(epl.getName());
			vh.tv_item_product_price.setText("￥" + epl.getPrice());
			// Cast to int before formatting, so any fractional part is dropped from the shown
			// count.
			vh.tv_item_product_pot.setText(String.valueOf((int) epl.getReview_num()));
			vh.rb_item_product.setRating(epl.getStar_average());
			vh.tv_xd.setText(String.valueOf(epl.getTips_num()));
			String image = epl.getPic();
			// The picture is requested only when a pic is present. A null pic leaves the image
			// view as it was.
			if (image != "" && image != null) {
				loader.displayImage(image, vh.iv_item, BitmapUtils.getDisPlay());
			}
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView iv_item;
		TextView tv_title;
		RatingBar rb_item_product;
		TextView tv_item_product_price;
		TextView tv_item_product_pot;
		TextView tv_xd;
	}

	/**
	 * A null argument is ignored. Otherwise the list is replaced by a shallow clone, so later
	 * changes to the caller's list do not reach the adapter until it is set again.
	 */
	public void setDeviceList(ArrayList<Entity_Product_List> list) {
		if (null != list) {
			arrList = (ArrayList<Entity_Product_List>) list.clone();
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the current list in place and notifies the view. After setDeviceList, the current
	 * list is the clone, not the caller's list.
	 */
	public void clearDeviceList() {
		if (arrList != null) {
			arrList.clear();
		}
		notifyDataSetChanged();
	}

}

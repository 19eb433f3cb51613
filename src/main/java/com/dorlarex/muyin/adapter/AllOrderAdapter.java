/*
 * Binds orders to rows showing type, price, title, creation date, status text and a status icon.
 * Row views are reused through a ViewHolder kept as the view tag. The price cell shows a fixed
 * label for free orders, and the icon is picked from the numeric status.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.utils.StringUtils;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

	private List<Entity_Order> list;
	private Context context;

	public AllOrderAdapter(List<Entity_Order> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the Entity_Order itself.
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
			convertView = View.inflate(context, R.layout.item_all_orders, null);
			vh = new ViewHolder();
			vh.tv_all_order_price = (TextView) convertView.findViewById(R.id.tv_all_order_price);
			vh.item_orders_tv_title = (TextView) convertView.findViewById(R.id.item_orders_tv_title);
			vh.item_orders_tv_date = (TextView) convertView.findViewById(R.id.item_orders_tv_date);
			vh.item_orders_tv_paystatus = (TextView) convertView.findViewById(R.id.item_orders_tv_paystatus);
			vh.item_iv_orders_state = (ImageView) convertView.findViewById(R.id.item_iv_orders_state);
			vh.tv_all_order_part = (TextView) convertView.findViewById(R.id.tv_all_order_part);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		Entity_Order eo = list.get(position);
		// A null order leaves the recycled row's views unchanged.
		if (eo != null) {
			vh.tv_all_order_part.setText(eo.getOrder_type_name());
			// An amount of exactly 0.0 shows the fixed free label; any other value, for example
			// 12.5, shows "￥" followed by StringUtils.toStringBigDZ of the amount.
			if(eo.getActual_amount() != 0.0){
				vh.tv_all_order_price.setText("￥" + StringUtils.toStringBigDZ(eo.getActual_amount()));
			}else{
				vh.tv_all_order_price.setText("免费");
			}
			vh.item_orders_tv_title.setText(eo.getItem_name());
			vh.item_orders_tv_date.setText(eo.getCreate_date_str());
			vh.item_orders_tv_paystatus.setText(eo.getStatus_name());
			int status = eo.getStatus();
			// Status codes 1 to 6 each map to their own drawable. For any other code no image is
			// set, so the view keeps whatever it showed before, including an image from a recycled
			// row.
			if(status == 1){
				vh.item_iv_orders_state.setImageResource(R.drawable.icon_daizhifu);
			}else if(status == 2){
				vh.item_iv_orders_state.setImageResource(R.drawable.icon_zfwc);
			}else if(status == 3){
				vh.item_iv_orders_state.setImageResource(R.drawable.order_quxiao);
			}else if(status == 4){
				vh.item_iv_orders_state.setImageResource(R.drawable.icon_tkz);
			}else if(status == 5){
				vh.item_iv_orders_state.setImageResource(R.drawable.iconfont_iconfonttuikuan);
			}else if(status == 6){
				vh.item_iv_orders_state.setImageResource(R.drawable.icon_tksb);
			}
		}
		return convertView;
	}
	private class ViewHolder{
		TextView tv_all_order_part;
		TextView tv_all_order_price;
		TextView item_orders_tv_title;
		TextView item_orders_tv_date;
		TextView item_orders_tv_paystatus;
		ImageView item_iv_orders_state;
	}
}

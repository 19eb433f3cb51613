package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;

/**
 * Department list of the registration dialogs (请选择科室): one department per row, row positions
 * being the array indices the dialogs read back.
 */
public class Select_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public Select_Adapter(Context context, String[] items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items == null ? new String[0] : items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner_select_part, null);
			holder = new ViewHolder();
			holder.tv_select_position = (TextView) convertView.findViewById(R.id.tv_select_position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_select_position.setText(items[position]);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_select_position;
	}
}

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
 * Reason list of the outpatient detail dialog: one text per row, row positions being the array
 * indices the dialog reads back.
 */
public class SelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public SelectListAdapter(Context context, String[] items) {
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
			convertView = inflater.inflate(R.layout.item_select_dialog_out, null);
			holder = new ViewHolder();
			holder.item_select_tv_name = (TextView) convertView.findViewById(R.id.item_select_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_select_tv_name.setText(items[position]);
		return convertView;
	}

	class ViewHolder {
		private TextView item_select_tv_name;
	}
}

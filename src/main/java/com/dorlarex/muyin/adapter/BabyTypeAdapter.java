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
 * Choice list of the user-data dialogs (mother's phase or baby type, gender): one text per row.
 * Row positions are the array indices, which the dialogs read back.
 */
public class BabyTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public BabyTypeAdapter(Context context, String[] items) {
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
			convertView = inflater.inflate(R.layout.item_usertype_context, null);
			holder = new ViewHolder();
			holder.tv_type_context = (TextView) convertView.findViewById(R.id.tv_type_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_type_context.setText(items[position]);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_type_context;
	}
}

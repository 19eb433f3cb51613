package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Send_List;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up list of the circles the user has joined, to post into: one circle name per row. The
 * rows take no clicks themselves; the list's item click listener picks the circle.
 */
public class PopSendListlAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Entity_Send_List> list;

	public PopSendListlAdapter(Context context, List<Entity_Send_List> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<Entity_Send_List>();
		} else {
			this.list = list;
		}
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
		return list.get(position).getGroup_id();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_pop, null);
			holder = new ViewHolder();
			holder.item_pop_one = (TextView) convertView.findViewById(R.id.item_pop_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_pop_one.setText(list.get(position).getGroup_name());
		return convertView;
	}

	class ViewHolder {
		private TextView item_pop_one;
	}
}

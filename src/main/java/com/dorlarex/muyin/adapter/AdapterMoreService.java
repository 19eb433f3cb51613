package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.MotherServiceSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "选择服务分类" screen: one service category name per row, in list order.
 */
public class AdapterMoreService extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MotherServiceSubject> list;

	public AdapterMoreService(Context context, List<MotherServiceSubject> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<MotherServiceSubject>();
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
		return list.get(position).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_moreservice, null);
			holder = new ViewHolder();
			holder.servicename = (TextView) convertView.findViewById(R.id.servicename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.servicename.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView servicename;
	}
}

package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Left column of the two-level filter pop-up: the parent properties (row 0 is the caller's
 * "不限"). A tapped row is handed to the fragment's setmposition, which highlights it through
 * setPosition and refills the right column.
 */
public class LeftListAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private Activity context;
	private LayoutInflater inflater;
	private List<PropertyEntity> list;
	/**
	 * The highlighted row. Row 0 ("不限", no property filter) is what a fresh list filters by.
	 */
	private int mPosition = 0;

	public LeftListAdapter(BaseFragment fragment, Activity context, List<PropertyEntity> list) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The fragment changes its own list in place and notifies, so the list is held, not copied.
		if (list == null) {
			this.list = new ArrayList<PropertyEntity>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Highlights this row (-1 for none). Only stores it; the caller notifies the change.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_frist, null);
			holder = new ViewHolder();
			holder.tv_item_select = (TextView) convertView.findViewById(R.id.tv_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_select.setText(list.get(position).getDesc_name());
		// The chosen parent looks joined to the white right column; the others stay grey.
		if (position == mPosition) {
			holder.tv_item_select.setTextColor(context.getResources().getColor(R.color.appcolor));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.wight));
		} else {
			holder.tv_item_select.setTextColor(context.getResources().getColor(R.color.black));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
		}
		// Set on every bind: a recycled row must report the position it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.setmposition(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_select;
	}
}

package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Right column of the two-level filter pop-up: the child properties of the chosen parent (row 0
 * is the caller's "不限"). A tapped row is handed to the fragment's setPositionin, which
 * highlights it through setPosition and reloads the list with that filter.
 */
public class RightListAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private Activity context;
	private LayoutInflater inflater;
	private List<ArrayEntity> list;
	/**
	 * The highlighted row; -1 (none) until a child is picked, as after picking parent "不限".
	 */
	private int mPosition = -1;

	public RightListAdapter(BaseFragment fragment, Activity context, List<ArrayEntity> list) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The fragment clears and refills this same list when another parent is picked.
		if (list == null) {
			this.list = new ArrayList<ArrayEntity>();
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
			convertView = inflater.inflate(R.layout.item_select_second, null);
			holder = new ViewHolder();
			holder.tv_item_select_second = (TextView) convertView.findViewById(R.id.tv_item_select_second);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_select_second.setText(list.get(position).getProperty_name());
		if (position == mPosition) {
			holder.tv_item_select_second.setTextColor(context.getResources().getColor(R.color.appcolor));
		} else {
			holder.tv_item_select_second.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Set on every bind: a recycled row must report the position it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.setPositionin(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_select_second;
	}
}

package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column filter pop-up of regions (or, on the same-city list, of activity states): a tapped
 * row is handed to the fragment's setPositionRedion, which highlights it through setPosition and
 * reloads the list.
 */
public class MidListAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private Activity context;
	private LayoutInflater inflater;
	private List<RegionEntity> list;
	/**
	 * The highlighted row. Row 0 ("不限" / "全部状态") is what a fresh list filters by.
	 */
	private int mPosition = 0;

	public MidListAdapter(BaseFragment fragment, Activity context, List<RegionEntity> list) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<RegionEntity>();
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
			convertView = inflater.inflate(R.layout.item_mid_select, null);
			holder = new ViewHolder();
			holder.tv_item_select_mid = (TextView) convertView.findViewById(R.id.tv_item_select_mid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_select_mid.setText(list.get(position).getRegion_name());
		if (position == mPosition) {
			holder.tv_item_select_mid.setTextColor(context.getResources().getColor(R.color.appcolor));
		} else {
			holder.tv_item_select_mid.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Set on every bind: a recycled row must report the position it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.setPositionRedion(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_select_mid;
	}
}

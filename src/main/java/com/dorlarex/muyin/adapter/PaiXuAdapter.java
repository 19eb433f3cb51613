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
 * Sort-order pop-up (排序): one order per row. A tapped row is handed to the fragment's
 * setPositionPaix, which highlights it through setPosition and reloads the list in that order.
 * In the home style (setIsHomeKing(true), the same-city list, whose tab shows the chosen
 * order's name) the chosen row also carries a check mark.
 */
public class PaiXuAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private Activity context;
	private LayoutInflater inflater;
	private List<ArrayEntity> list;
	/**
	 * The highlighted row. Row 0 ("不限", or "最新发布" on the same-city list) is the order a
	 * fresh list is loaded in.
	 */
	private int mPosition = 0;
	private boolean isHomeKing = false;

	public PaiXuAdapter(BaseFragment fragment, Activity context, List<ArrayEntity> list) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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

	/**
	 * Switches the check mark on the chosen row on or off. Rows pick it up on their next bind.
	 */
	public void setIsHomeKing(boolean isHomeKing) {
		this.isHomeKing = isHomeKing;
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
		holder.tv_item_select_mid.setText(list.get(position).getProperty_name());
		boolean selected = position == mPosition;
		if (selected) {
			holder.tv_item_select_mid.setTextColor(context.getResources().getColor(R.color.appcolor));
		} else {
			holder.tv_item_select_mid.setTextColor(context.getResources().getColor(R.color.black));
		}
		// The mark is set or cleared on every bind, since a recycled row may have carried it.
		if (isHomeKing && selected) {
			holder.tv_item_select_mid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_duigou, 0);
		} else {
			holder.tv_item_select_mid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Set on every bind: a recycled row must report the position it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.setPositionPaix(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_select_mid;
	}
}

package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.OneCategory;

import java.util.ArrayList;

/**
 * Left pane of the product category browser: the top-level labels. The selected label is shown
 * on white with a marker line in the app colour; the others on grey.
 */
public class OneCategoryAdapter extends ListRowAdapter<OneCategory> {

	/**
	 * The selected row. The browser loads the first label's second level by itself, so row 0
	 * starts selected.
	 */
	private int selectedPosition = 0;

	/**
	 * The activity adds to its own list and notifies, so the list is held, not copied.
	 */
	public OneCategoryAdapter(Context context, ArrayList<OneCategory> categorys) {
		super(context, categorys);
	}

	/**
	 * Marks this row as selected. Only stores it; the caller notifies the change.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getLabel_id();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_product_categoryone_item, null);
			holder = new ViewHolder();
			holder.line = convertView.findViewById(R.id.line);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.info.setText(list.get(position).getLabel_name());
		// Both branches set every state, because a recycled row keeps that of its last label.
		if (position == selectedPosition) {
			holder.line.setVisibility(View.VISIBLE);
			holder.line.setBackgroundColor(context.getResources().getColor(R.color.appcolor));
			holder.info.setTextColor(context.getResources().getColor(R.color.appcolor));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.wight));
		} else {
			holder.line.setVisibility(View.INVISIBLE);
			holder.info.setTextColor(context.getResources().getColor(R.color.black));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
		}
		return convertView;
	}

	class ViewHolder {
		private View line;
		private TextView info;
	}
}

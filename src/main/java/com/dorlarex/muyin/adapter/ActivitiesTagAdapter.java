package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ActivitiesTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity label strip of the same-city list: one label per cell, the selected one in the app
 * colour. The selection is kept by label id, not by position.
 */
public class ActivitiesTagAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<ActivitiesTag> tags;
	/**
	 * Label id of the highlighted cell. 0 is the id of "全部", the label the list starts with.
	 */
	private int selectedId = 0;

	public ActivitiesTagAdapter(Activity context, List<ActivitiesTag> tags) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller keeps adding to its own list, so a given list is held, not copied.
		if (tags == null) {
			this.tags = new ArrayList<ActivitiesTag>();
		} else {
			this.tags = tags;
		}
	}

	/**
	 * Highlights the label with this id. Only stores the id; the caller notifies the change.
	 */
	public void setSelected(int lableId) {
		this.selectedId = lableId;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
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
			convertView = inflater.inflate(R.layout.item_activitiestag, null);
			holder = new ViewHolder();
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivitiesTag tag = tags.get(position);
		holder.tvTag.setText(tag.getLable_name());
		// Both branches set the colour, because a recycled cell keeps the one of its last label.
		if (tag.getLable_id() == selectedId) {
			holder.tvTag.setTextColor(context.getResources().getColor(R.color.appcolor));
		} else {
			holder.tvTag.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTag;
	}
}

/*
 * Adapter for a single-selection list of HosEntity names: the row at mPosition is drawn in the app
 * colour with a visible underline, and every other row is drawn in black without it.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.HosEntity;

import java.util.List;

public class HosCritileAdapter extends BaseAdapter {

	private List<HosEntity> hoslist;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 matches no position, so no row is highlighted until setPosition is called.
	 */
	private int mPosition  = -1 ;
	public HosCritileAdapter(Context context,List<HosEntity> fruits) {
		this.hoslist = fruits;
		this.inflater = LayoutInflater.from(context);
		this.context = context ;
	}
	/**
	 * Only stores the index; the caller must refresh the adapter, e.g. with notifyDataSetChanged,
	 * before the highlight moves.
	 */
	public void setPosition(int position){
		mPosition = position ;
	}
	@Override
	public int getCount() {
		return hoslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the HosEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hos_item, null);
			holder = new ViewHolder();
			holder.textname = (TextView) convertView.findViewById(R.id.textname);
			holder.line_app_list = convertView.findViewById(R.id.line_app_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HosEntity entity = hoslist.get(position);
		if (entity != null) {
			holder.textname.setText(entity.getName());
		}
		// Both branches set the colour and the line visibility, so a recycled row never keeps the
		// highlight of the row it showed before.
		if (position == mPosition) {
			holder.textname.setTextColor(context.getResources().getColor(R.color.appcolor));
			holder.line_app_list.setVisibility(View.VISIBLE);
		}else{
			holder.textname.setTextColor(context.getResources().getColor(R.color.black));
			holder.line_app_list.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView textname;
		private View line_app_list ;
	}
}

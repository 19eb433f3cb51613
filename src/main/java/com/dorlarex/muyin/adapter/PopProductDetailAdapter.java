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
 * Option list of the product list's sort and price pop-ups: one text per row. A tapped row's
 * position goes to the toposition listener, which maps it back to the same array.
 */
public class PopProductDetailAdapter extends BaseAdapter {

	/**
	 * Receives the position of the tapped row.
	 */
	public interface toposition {
		void setmposition(int position);
	}

	private LayoutInflater inflater;
	private toposition listener;
	private String[] items;

	public PopProductDetailAdapter(Context context, toposition listener, String[] items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_pop, null);
			holder = new ViewHolder();
			holder.item_pop_one = (TextView) convertView.findViewById(R.id.item_pop_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_pop_one.setText(items[position]);
		// Set on every bind: a recycled row must report the position it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setmposition(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView item_pop_one;
	}
}

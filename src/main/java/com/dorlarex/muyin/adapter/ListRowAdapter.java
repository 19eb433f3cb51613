package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the caller's own list (none: an empty one), which it holds, not copies:
 * the caller may change it in place and notify. Item ids are row positions unless a subclass
 * says otherwise.
 */
public abstract class ListRowAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list;

	protected ListRowAdapter(Context context, List<T> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<T>();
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
		return position;
	}
}

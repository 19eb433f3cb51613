package com.dorlarex.muyin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.List;

/**
 * Left column of the two-level filter pop-up: the parent properties (row 0 is the caller's
 * "不限"). A tapped row is handed to the fragment's setmposition, which highlights it through
 * setPosition and refills the right column.
 */
public class LeftListAdapter extends FilterRowAdapter<PropertyEntity> {

	/**
	 * Row 0 ("不限", no property filter) is highlighted first: it is what a fresh list filters by.
	 * The fragment changes its own list in place and notifies, so the list is held, not copied.
	 */
	public LeftListAdapter(BaseFragment fragment, Activity context, List<PropertyEntity> list) {
		super(fragment, context, list, R.layout.item_select_frist, R.id.tv_item_select, 0);
	}

	@Override
	protected String getText(PropertyEntity item) {
		return item.getDesc_name();
	}

	@Override
	protected void onPick(int position) {
		fragment.setmposition(position);
	}

	@Override
	protected void bindRow(int position, View row, TextView text) {
		super.bindRow(position, row, text);
		// The chosen parent looks joined to the white right column; the others stay grey.
		int background = isChosen(position) ? R.color.wight : R.color.common_bg;
		row.setBackgroundColor(context.getResources().getColor(background));
	}
}

package com.dorlarex.muyin.adapter;

import android.app.Activity;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.List;

/**
 * Right column of the two-level filter pop-up: the child properties of the chosen parent (row 0
 * is the caller's "不限"). A tapped row is handed to the fragment's setPositionin, which
 * highlights it through setPosition and reloads the list with that filter.
 */
public class RightListAdapter extends FilterRowAdapter<ArrayEntity> {

	/**
	 * No row is highlighted (-1) until a child is picked, as after picking parent "不限". The
	 * fragment clears and refills this same list when another parent is picked.
	 */
	public RightListAdapter(BaseFragment fragment, Activity context, List<ArrayEntity> list) {
		super(fragment, context, list, R.layout.item_select_second, R.id.tv_item_select_second, -1);
	}

	@Override
	protected String getText(ArrayEntity item) {
		return item.getProperty_name();
	}

	@Override
	protected void onPick(int position) {
		fragment.setPositionin(position);
	}
}

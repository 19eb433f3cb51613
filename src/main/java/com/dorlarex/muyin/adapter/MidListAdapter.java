package com.dorlarex.muyin.adapter;

import android.app.Activity;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.List;

/**
 * One-column filter pop-up of regions (or, on the same-city list, of activity states): a tapped
 * row is handed to the fragment's setPositionRedion, which highlights it through setPosition and
 * reloads the list.
 */
public class MidListAdapter extends FilterRowAdapter<RegionEntity> {

	/**
	 * Row 0 ("不限" / "全部状态") is highlighted first: it is what a fresh list filters by.
	 */
	public MidListAdapter(BaseFragment fragment, Activity context, List<RegionEntity> list) {
		super(fragment, context, list, R.layout.item_mid_select, R.id.tv_item_select_mid, 0);
	}

	@Override
	protected String getText(RegionEntity item) {
		return item.getRegion_name();
	}

	@Override
	protected void onPick(int position) {
		fragment.setPositionRedion(position);
	}
}

package com.dorlarex.muyin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.List;

/**
 * Sort-order pop-up (排序): one order per row. A tapped row is handed to the fragment's
 * setPositionPaix, which highlights it through setPosition and reloads the list in that order.
 * In the home style (setIsHomeKing(true), the same-city list, whose tab shows the chosen
 * order's name) the chosen row also carries a check mark.
 */
public class PaiXuAdapter extends FilterRowAdapter<ArrayEntity> {

	private boolean isHomeKing = false;

	/**
	 * Row 0 ("不限", or "最新发布" on the same-city list) is highlighted first: it is the order a
	 * fresh list is loaded in.
	 */
	public PaiXuAdapter(BaseFragment fragment, Activity context, List<ArrayEntity> list) {
		super(fragment, context, list, R.layout.item_mid_select, R.id.tv_item_select_mid, 0);
	}

	/**
	 * Switches the check mark on the chosen row on or off. Rows pick it up on their next bind.
	 */
	public void setIsHomeKing(boolean isHomeKing) {
		this.isHomeKing = isHomeKing;
	}

	@Override
	protected String getText(ArrayEntity item) {
		return item.getProperty_name();
	}

	@Override
	protected void onPick(int position) {
		fragment.setPositionPaix(position);
	}

	@Override
	protected void bindRow(int position, View row, TextView text) {
		super.bindRow(position, row, text);
		// The mark is set or cleared on every bind, since a recycled row may have carried it.
		int mark = isHomeKing && isChosen(position) ? R.drawable.icon_duigou : 0;
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
	}
}

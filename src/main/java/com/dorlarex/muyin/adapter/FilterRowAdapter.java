package com.dorlarex.muyin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.fragment.BaseFragment;

import java.util.List;

/**
 * A column of a list's filter pop-up: one option per row, the highlighted one in the app colour.
 * A tapped row's position is handed to the fragment (onPick), which highlights it through
 * setPosition and reloads its list.
 */
public abstract class FilterRowAdapter<T> extends TextRowAdapter<T> {

	protected BaseFragment fragment;
	/**
	 * The highlighted row, -1 for none.
	 */
	private int mPosition;

	/**
	 * @param mPosition the row highlighted at first
	 */
	protected FilterRowAdapter(BaseFragment fragment, Activity context, List<T> list, int layout, int textId,
			int mPosition) {
		super(context, list, layout, textId);
		this.fragment = fragment;
		this.mPosition = mPosition;
	}

	/**
	 * Hands the tapped row's position to the fragment.
	 */
	protected abstract void onPick(int position);

	/**
	 * Highlights this row (-1 for none). Only stores it; the caller notifies the change.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
	}

	protected boolean isChosen(int position) {
		return position == mPosition;
	}

	@Override
	protected void bindRow(final int position, View row, TextView text) {
		showChosen(text, isChosen(position));
		// Set on every bind: a recycled row must report the position it shows now.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPick(position);
			}
		});
	}
}

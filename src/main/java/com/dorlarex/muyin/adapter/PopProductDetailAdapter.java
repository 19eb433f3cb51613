package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.R;

/**
 * Option list of the product list's sort and price pop-ups: one text per row. A tapped row's
 * position goes to the toposition listener, which maps it back to the same array.
 */
public class PopProductDetailAdapter extends TextRowAdapter<String> {

	/**
	 * Receives the position of the tapped row.
	 */
	public interface toposition {
		void setmposition(int position);
	}

	private toposition listener;

	public PopProductDetailAdapter(Context context, toposition listener, String[] items) {
		super(context, items, R.layout.item_list_pop, R.id.item_pop_one);
		this.listener = listener;
	}

	@Override
	protected void bindRow(final int position, View row, TextView text) {
		// Set on every bind: a recycled row must report the position it shows now.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.setmposition(position);
				}
			}
		});
	}
}

package com.dorlarex.muyin.adapter;

import android.content.Context;

import com.dorlarex.muyin.R;

/**
 * Reason list of the outpatient detail dialog: one text per row, row positions being the array
 * indices the dialog reads back.
 */
public class SelectListAdapter extends TextRowAdapter<String> {

	public SelectListAdapter(Context context, String[] items) {
		super(context, items, R.layout.item_select_dialog_out, R.id.item_select_tv_name);
	}
}

package com.dorlarex.muyin.adapter;

import android.content.Context;

import com.dorlarex.muyin.R;

/**
 * Choice list of the user-data dialogs (mother's phase or baby type, gender): one text per row.
 * Row positions are the array indices, which the dialogs read back.
 */
public class BabyTypeAdapter extends TextRowAdapter<String> {

	public BabyTypeAdapter(Context context, String[] items) {
		super(context, items, R.layout.item_usertype_context, R.id.tv_type_context);
	}
}

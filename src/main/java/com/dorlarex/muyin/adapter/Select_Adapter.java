package com.dorlarex.muyin.adapter;

import android.content.Context;

import com.dorlarex.muyin.R;

/**
 * Department list of the registration dialogs (请选择科室): one department per row, row positions
 * being the array indices the dialogs read back.
 */
public class Select_Adapter extends TextRowAdapter<String> {

	public Select_Adapter(Context context, String[] items) {
		super(context, items, R.layout.item_spinner_select_part, R.id.tv_select_position);
	}
}

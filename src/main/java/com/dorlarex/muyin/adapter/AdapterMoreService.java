package com.dorlarex.muyin.adapter;

import android.content.Context;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.MotherServiceSubject;

import java.util.List;

/**
 * Rows of the "选择服务分类" screen: one service category name per row, in list order.
 */
public class AdapterMoreService extends TextRowAdapter<MotherServiceSubject> {

	public AdapterMoreService(Context context, List<MotherServiceSubject> list) {
		super(context, list, R.layout.item_moreservice, R.id.servicename);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	protected String getText(MotherServiceSubject item) {
		return item.getName();
	}
}

package com.dorlarex.muyin.adapter;

import android.content.Context;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Send_List;

import java.util.List;

/**
 * Pop-up list of the circles the user has joined, to post into: one circle name per row. The
 * rows take no clicks themselves; the list's item click listener picks the circle.
 */
public class PopSendListlAdapter extends TextRowAdapter<Entity_Send_List> {

	public PopSendListlAdapter(Context context, List<Entity_Send_List> list) {
		super(context, list, R.layout.item_list_pop, R.id.item_pop_one);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getGroup_id();
	}

	@Override
	protected String getText(Entity_Send_List item) {
		return item.getGroup_name();
	}
}

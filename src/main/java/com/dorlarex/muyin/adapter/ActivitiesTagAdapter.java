package com.dorlarex.muyin.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ActivitiesTag;

import java.util.List;

/**
 * Activity label strip of the same-city list: one label per cell, the selected one in the app
 * colour. The selection is kept by label id, not by position.
 */
public class ActivitiesTagAdapter extends TextRowAdapter<ActivitiesTag> {

	/**
	 * Label id of the highlighted cell. 0 is the id of "全部", the label the list starts with.
	 */
	private int selectedId = 0;

	/**
	 * The caller keeps adding to its own list, so a given list is held, not copied.
	 */
	public ActivitiesTagAdapter(Activity context, List<ActivitiesTag> tags) {
		super(context, tags, R.layout.item_activitiestag, R.id.tvTag);
	}

	/**
	 * Highlights the label with this id. Only stores the id; the caller notifies the change.
	 */
	public void setSelected(int lableId) {
		this.selectedId = lableId;
	}

	@Override
	protected String getText(ActivitiesTag item) {
		return item.getLable_name();
	}

	@Override
	protected void bindRow(int position, View row, TextView text) {
		showChosen(text, list.get(position).getLable_id() == selectedId);
	}
}

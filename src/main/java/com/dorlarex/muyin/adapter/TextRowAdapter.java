package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarex.muyin.R;

import java.util.Arrays;
import java.util.List;

/**
 * A list whose rows each show one text of their entry, in a row layout of its own.
 */
public abstract class TextRowAdapter<T> extends ListRowAdapter<T> {

	private int layout;
	private int textId;

	/**
	 * @param layout the row layout
	 * @param textId the TextView in it that shows the entry's text
	 */
	protected TextRowAdapter(Context context, List<T> list, int layout, int textId) {
		super(context, list);
		this.layout = layout;
		this.textId = textId;
	}

	/**
	 * Rows of a fixed array (none for null): row positions are the array indices, which callers
	 * read back.
	 */
	protected TextRowAdapter(Context context, T[] items, int layout, int textId) {
		this(context, items == null ? null : Arrays.asList(items), layout, textId);
	}

	/**
	 * The text a row shows for this entry: by default the entry itself.
	 */
	protected String getText(T item) {
		return String.valueOf(item);
	}

	/**
	 * Lets a subclass style a row or take its clicks, after its text is set. Called on every
	 * bind, so whatever it sets must be set in every branch: a recycled row keeps the state of
	 * the entry it showed before.
	 */
	protected void bindRow(int position, View row, TextView text) {
	}

	/**
	 * Shows a row's text in the app colour when chosen, black otherwise.
	 */
	protected void showChosen(TextView text, boolean chosen) {
		text.setTextColor(context.getResources().getColor(chosen ? R.color.appcolor : R.color.black));
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			text = (TextView) convertView.findViewById(textId);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getText(list.get(position)));
		bindRow(position, convertView, text);
		return convertView;
	}
}

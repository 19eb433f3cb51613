package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.SortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Alphabetical name list (cities, brands) sorted by the callers on each name's pinyin initial.
 * The first row of every initial carries that letter as a catalog header. A section is the
 * initial's character code (the side bar passes the touched letter), not an index.
 */
public class SortAdapter extends ListRowAdapter<SortBean> implements SectionIndexer {

	public SortAdapter(Context context, List<SortBean> list) {
		super(context, list);
	}

	/**
	 * Shows another list (the filtered one, or the full one again) and redraws.
	 */
	public void updateListView(List<SortBean> list) {
		this.list = list == null ? new ArrayList<SortBean>() : list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_location, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortBean bean = list.get(position);
		int section = getSectionForPosition(position);
		// Only the first row of an initial shows the letter; a recycled row must hide it again.
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(String.valueOf((char) section));
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(bean.getName());
		return convertView;
	}

	/**
	 * The initial a row is filed under, upper case; '#' for a row without one.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (TextUtils.isEmpty(letters)) {
			return '#';
		}
		return Character.toUpperCase(letters.charAt(0));
	}

	/**
	 * The first row filed under this initial (a character code), or -1 if there is none.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The initials present, in list order, one String each.
	 */
	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String letter = String.valueOf((char) getSectionForPosition(i));
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		return sections.toArray();
	}

	class ViewHolder {
		private TextView catalog;
		private TextView title;
	}
}

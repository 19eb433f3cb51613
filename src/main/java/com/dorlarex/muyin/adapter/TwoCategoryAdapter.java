package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ThreeCategory;
import com.dorlarex.muyin.entity.TwoCategory;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Right pane of the product category browser: one block per second-level label, its name over a
 * three-column grid of its third-level labels (ThreeCategoryAdapter, whose cells open the product
 * list of that label).
 */
public class TwoCategoryAdapter extends ListRowAdapter<TwoCategory> {

	/** Grid columns; ThreeCategoryAdapter sizes each cell to a third of the pane. */
	private static final int COLUMNS = 3;

	/**
	 * The activity clears and refills its own list and notifies, so the list is held.
	 */
	public TwoCategoryAdapter(Context context, ArrayList<TwoCategory> categorys) {
		super(context, categorys);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getS_label_id();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_product_categorytwo_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gv = (GridView) convertView.findViewById(R.id.gv);
			holder.gv.setNumColumns(COLUMNS);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TwoCategory category = list.get(position);
		holder.name.setText(category.getS_label_name());
		List<ThreeCategory> threes = category.getS_label_three();
		ThreeCategoryAdapter threeAdapter = new ThreeCategoryAdapter(context, threes);
		holder.gv.setAdapter(threeAdapter);
		fitGridHeight(holder.gv, threeAdapter);
		return convertView;
	}

	/**
	 * A grid inside a list row does not scroll, so it is made as tall as all its rows: the
	 * measured height of one cell times the number of rows, plus the spacing between rows.
	 */
	private void fitGridHeight(GridView gv, ThreeCategoryAdapter adapter) {
		int count = adapter.getCount();
		int height = 0;
		if (count > 0) {
			int rows = (count + COLUMNS - 1) / COLUMNS;
			View cell = adapter.getView(0, null, gv);
			// The same cell width ThreeCategoryAdapter gives its images: a third of the pane,
			// which is three quarters of the screen less 70 px.
			int cellWidth = (ScreenUtils.getInstance(context).getScreenWidth() / 4 * 3 - 70) / COLUMNS;
			cell.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = rows * cell.getMeasuredHeight() + (rows - 1) * gv.getVerticalSpacing()
					+ gv.getPaddingTop() + gv.getPaddingBottom();
		}
		ViewGroup.LayoutParams params = gv.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		gv.setLayoutParams(params);
	}

	class ViewHolder {
		private TextView name;
		private GridView gv;
	}
}

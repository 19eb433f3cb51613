/*
 * Binds a list of MangerEntity items to cells built from the item_homemaking layout, one cell per
 * entity. The constructor computes a cell width from the screen width once. getView inflates a
 * cell only when none is recycled, sizes its views from that width and caches them in a ViewHolder
 * tag. It then fills in the name, an optional bracketed status and the image from the entity at
 * the given position.
 */
package com.dorlarex.muyin.e_homemaking.e_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.e_homemaking.e_entity.MangerEntity;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.List;

/*
 * 家政分类
 */
@SuppressLint("InflateParams")
public class Adapter_HomeMaking extends BaseAdapter {

	private List<MangerEntity> list;

	private ScreenUtils mScreenUtils;
	private ImageLoader mLoader;
	private int w;

	public Adapter_HomeMaking(Context context, List<MangerEntity> list) {
		super();
		this.list = list;
		mScreenUtils = ScreenUtils.getInstance(context);
		// Usable width is the screen width less 40 pixels, computed once here and halved in
		// getView for each cell.
		w = mScreenUtils.getScreenWidth() - 40;
		mLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater layInflater = LayoutInflater.from(parent.getContext());
			convertView = layInflater.inflate(R.layout.item_homemaking, null);
			viewHolder = new ViewHolder();
			viewHolder.homemakinglayout = (LinearLayout) convertView.findViewById(R.id.homemakinglayout);
			viewHolder.imagehomemaking = (RoundedImageView) convertView.findViewById(R.id.imagehomemaking);
			viewHolder.textviewstatusname = (TextView) convertView.findViewById(R.id.textviewstatusname);
			viewHolder.textviewtypename = (TextView) convertView.findViewById(R.id.textviewtypename);
			viewHolder.relativelayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			// The params object comes from relativelayout and is then set on the outer layout and
			// the image, so all three views share one width and height. With integer division, a
			// 1080-pixel screen gives w 1040, width 520 and height 520 / 10 * 7 = 364.
			ViewGroup.LayoutParams layoutParams = viewHolder.relativelayout.getLayoutParams();
			layoutParams.width = w / 2;
			layoutParams.height = layoutParams.width / 10 * 7;
			viewHolder.homemakinglayout.setLayoutParams(layoutParams);
			viewHolder.imagehomemaking.setLayoutParams(layoutParams);
			// Sizing happens only at inflation, and recycled cells keep the size they got then,
			// which holds because w never changes.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MangerEntity mangerEntity = list.get(position);
		if (mangerEntity != null) {
			String type_name = mangerEntity.getType_name();
			String type_statusname = "";
			// A name holding a full-width opening parenthesis is split there: "A（B）" gives the
			// name "A" and the status "（B）", with the parenthesis kept in the status.
			if (type_name.contains("（")) {
				type_statusname = type_name.substring(type_name.indexOf("（"), type_name.length());
				type_name = type_name.substring(0, type_name.indexOf("（"));
			}
			// Without the parenthesis the status stays empty and its view is hidden, so a recycled
			// cell does not keep showing an earlier row's status.
			if (!"".equals(type_statusname)) {
				viewHolder.textviewstatusname.setVisibility(View.VISIBLE);
				viewHolder.textviewstatusname.setText(type_statusname);
			} else {
				viewHolder.textviewstatusname.setVisibility(View.GONE);
			}
			viewHolder.textviewtypename.setText(type_name);
			String type_url = mangerEntity.getType_url();
			// The image is loaded only for a non-empty URL, using the shared display options from
			// BitmapUtils.
			if (!TextUtils.isEmpty(type_url)) {
				mLoader.displayImage(type_url, viewHolder.imagehomemaking, BitmapUtils.getDisPlay());
			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout homemakinglayout;
		RoundedImageView imagehomemaking;
		RelativeLayout relativelayout;
		TextView textviewstatusname;
		TextView textviewtypename;
	}

}

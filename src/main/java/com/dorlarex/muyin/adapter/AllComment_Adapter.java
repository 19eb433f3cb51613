/*
 * Binds user reviews to rows showing nickname, review text, avatar and a rating bar set from the
 * average score. Row views are reused through a ViewHolder stored as the view tag.
 */
package com.dorlarex.muyin.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_UserEva;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;

import java.util.List;

public class AllComment_Adapter extends BaseAdapter {

	private List<Entity_UserEva> result;
	private ImageLoader loader;
	
	public AllComment_Adapter(List<Entity_UserEva> result) {
		super();
		this.result = result;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the review entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_allcomment_adapter, null);
			vh = new ViewHolder();
			vh.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			vh.tv_eva_context = (TextView) convertView
					.findViewById(R.id.tv_eva_context);
			vh.praisebar = (RatingBar) convertView.findViewById(R.id.praisebar);
			vh.icon = (RoundedImageView) convertView.findViewById(R.id.iv_user_head);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Entity_UserEva entity_UserEva = result.get(position);

		// A null entry leaves the row's previous contents in place.
		if (entity_UserEva != null) {
			vh.tv_user_name.setText(entity_UserEva.getNick_name());
			// Appending an empty string always hands setText a String.
			vh.tv_eva_context.setText(entity_UserEva.getContent()+"");
			String path = entity_UserEva.getLogo();
			// A null or empty logo path shows a bundled default avatar, decoded into a bitmap on
			// each such bind; otherwise ImageLoader fetches the path with the round display
			// options.
			if (TextUtils.isEmpty(path)) {
				vh.icon.setImageBitmap(BitmapFactory
						.decodeResource(parent.getResources(), R.drawable.mini_avatar_shadow));
			} else {
				loader.displayImage(path, vh.icon, ImageLoaderoptionsRound.getDisPlay());
			}
			float comment_average_score = entity_UserEva
					.getComment_average_score();
			vh.praisebar.setRating(comment_average_score);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView icon;
		TextView tv_user_name;
		TextView tv_eva_context;
		RatingBar praisebar;
	}
}

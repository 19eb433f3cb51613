/*
 * Lists doctors (User) as rows with name, title and subject, hospital, introduction, answer and
 * comment counts, a rounded logo, a star rating and two badges. getView reuses row views through a
 * ViewHolder in the tag. It loads the logo via the shared ImageLoader with rounded display
 * options. It parses the colligation score string twice: once for the RatingBar and once to show
 * the good badge at 4 or above. clearDeviceList empties the backing list in place and refreshes
 * the widget.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;

import java.util.List;

public class ProClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<User> arr;
	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater inflater;
	private ImageLoader loaderimage;

	public ProClassifyAdapter(Context context, List<User> arr) {
		super();
		this.context = context;
		this.arr = arr;
		inflater = LayoutInflater.from(context);
		loaderimage = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_profialitem2, null);
			holder = new ViewHolder();

			holder.tv_pro_name = (TextView) convertView
					.findViewById(R.id.tv_pro_name);
			holder.tv_item_pro_subject_title = (TextView) convertView
					.findViewById(R.id.tv_item_pro_subject_title);
			holder.tv_item_pro_hospital = (TextView) convertView
					.findViewById(R.id.tv_item_pro_hospital);
			holder.tv_item_pro_context = (TextView) convertView
					.findViewById(R.id.tv_item_pro_context);

			holder.item_scorepop = (TextView) convertView
					.findViewById(R.id.item_scorepop);
			holder.item_answernumber = (TextView) convertView
					.findViewById(R.id.item_answernumber);

			holder.iv_item_pro_logo = (RoundedImageView) convertView
					.findViewById(R.id.iv_item_pro_logo);
			holder.iv_item_pro_good = (ImageView) convertView
					.findViewById(R.id.iv_item_pro_good);
			holder.iv_item_pro_fast = (ImageView) convertView
					.findViewById(R.id.iv_item_pro_fast);
			holder.rb_item_pro = (RatingBar) convertView
					.findViewById(R.id.rb_item_pro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		User user = arr.get(position);
		holder.tv_pro_name.setText(user.getReal_name());
		// Title and subject are joined with a slash; under Java string concatenation a null value
		// appears as the text "null".
		holder.tv_item_pro_subject_title.setText(user.getJob_title() + "/"
				+ user.getSubject());
		holder.tv_item_pro_hospital.setText(user.getHospital());
		String jieshao = user.getIntroduce();
		// Only null is replaced by the placeholder text; an empty string is kept and shows blank.
		if (jieshao != null) {
			holder.tv_item_pro_context.setText(jieshao + "");
		} else {
			holder.tv_item_pro_context.setText("暂无介绍");
		}

		// Both counts become text by concatenation with an empty string.
		holder.item_answernumber.setText(user.getAnswer_num() + "");
		holder.item_scorepop.setText(user.getComment_total_count() + "");

		loaderimage.displayImage(user.getLogo_url(), holder.iv_item_pro_logo,
				ImageLoaderoptionsRound.getDisPlay());
		// Float.parseFloat throws NumberFormatException for non-numeric text and
		// NullPointerException for null, so the score must be a numeric string, e.g. "4.5" gives
		// 4.5 stars and, below, shows the good badge, while "3.9" hides it.
		holder.rb_item_pro
				.setRating(Float.parseFloat(user.getColligation_score()));

		// Any non-zero fast_doctor value shows the fast badge; only 0 hides it.
		if (user.getFast_doctor() != 0) {
			holder.iv_item_pro_fast.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_pro_fast.setVisibility(View.GONE);
		}

		// Re-parses the same score string; the threshold is inclusive, so exactly 4.0 shows the
		// badge.
		if (Float.parseFloat(user.getColligation_score()) >= 4) {
			holder.iv_item_pro_good.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_pro_good.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Clears the very list the caller passed in, so the caller's list is emptied too; with a null
	 * list the clear is skipped but the refresh still runs.
	 */
	public void clearDeviceList() {
		if (arr != null) {
			arr.clear();
		}
		this.notifyDataSetChanged();

	}

	private class ViewHolder {
		TextView tv_pro_name, tv_item_pro_subject_title,
				tv_item_pro_hospital, tv_item_pro_context, item_scorepop,
				item_answernumber;
		RoundedImageView iv_item_pro_logo;
		ImageView iv_item_pro_good, iv_item_pro_fast;
		RatingBar rb_item_pro;
	}

}

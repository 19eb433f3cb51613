/*
 * Lists local events, each as a row with a title, a fixed price label, an applicant count, a
 * distance and a banner image. The constructor computes a row width from the screen width once.
 * Every newly inflated row sizes its banner container and image to that width at a 16:9 ratio. On
 * each bind, the event's end date is compared with the current time to choose the container's
 * visibility and the price label's background.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.EntitySameDetail;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.List;

public class SameCityAdapter extends BaseAdapter {
	private List<EntitySameDetail> list;
	private Context context;
	private ImageLoader loader;
	/**
	 * Screen width minus 40 pixels, fixed at construction. For example, a 1080-pixel-wide screen
	 * gives 1040.
	 */
	private int w;
	private ScreenUtils mScreenUtils;

	public SameCityAdapter(Context context, List<EntitySameDetail> list) {
		super();
		this.context = context;
		this.list = list;
		mScreenUtils = ScreenUtils.getInstance(context);
		w = mScreenUtils.getScreenWidth() - 40;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_cityevent, null);
			holder = new ViewHolder();
			holder.imageevent = (RoundedImageView) view.findViewById(R.id.imageevent);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			holder.tvBaoming = (TextView) view.findViewById(R.id.tvBaoming);
			holder.cityeventlayout = (LinearLayout) view.findViewById(R.id.cityeventlayout);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.currentkills = (TextView) view.findViewById(R.id.currentkills);
			ViewGroup.LayoutParams layoutParams = holder.cityeventlayout.getLayoutParams();
			layoutParams.width = w;
			// Integer division runs first. With w = 1040, 1040 / 16 = 65, and 65 * 9 = 585 pixels
			// high.
			layoutParams.height = w / 16 * 9;
			// The container and the image both receive this one params object, so they take the
			// same width and height.
			holder.cityeventlayout.setLayoutParams(layoutParams);
			holder.imageevent.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		EntitySameDetail esd = list.get(position);
		if (null != esd) {
			holder.tvTitle.setText(esd.getName());
			holder.tvPrice.setText("免费");
			holder.tvBaoming.setText(String.valueOf(esd.getApply_num()));
			holder.currentkills.setText(esd.getJuli());
			// The end date is treated as whole seconds, and appending "000" turns it into
			// milliseconds to compare with currentTimeMillis. For example, "1700000000" becomes
			// 1700000000000. A null or non-numeric end date makes parseLong throw.
			long endTime = Long.parseLong(esd.getEnd_date()+"000");
			long nowTime = System.currentTimeMillis();
			// An event whose end has passed shows the container and uses one price background. An
			// event still running hides the container and uses the other background.
			if (nowTime > endTime) {
				holder.cityeventlayout.setVisibility(View.VISIBLE);
				holder.tvPrice.setBackgroundResource(R.drawable.corners_buttonline_appcolor_cityevent);
			} else {
				holder.cityeventlayout.setVisibility(View.GONE);
				holder.tvPrice.setBackgroundResource(R.drawable.corners_buttonline_appcolor_chick);
			}
			String image = esd.getImage_url();
			// Display options come from BitmapUtils, and the URL is passed on without a null
			// check.
			loader.displayImage(image, holder.imageevent, BitmapUtils.getDisPlay());
		}
		return view;
	}

	private class ViewHolder{
		private RoundedImageView imageevent;
		private TextView tvTitle;
		private LinearLayout cityeventlayout;
		private TextView tvPrice;
		private TextView tvBaoming;
		private TextView currentkills;
	}
}

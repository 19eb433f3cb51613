/*
 * Builds one square card per PersonElegantEntity for a list widget, showing the entity's image and
 * an approval badge. getView reuses recycled rows through a ViewHolder kept in the row's tag. On
 * every call it sizes the image to the screen width, loads the image through the shared
 * ImageLoader singleton, then picks the badge from the approval status code. The constructor keeps
 * the caller's list reference, so changes to that list show after notifyDataSetChanged.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.PersonElegantEntity;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.List;

public class MyPersonList_Adapter extends BaseAdapter {
	private Context context;
	private List<PersonElegantEntity> list;
	private ImageLoader mLoader;

	public MyPersonList_Adapter(Context context, List<PersonElegantEntity> list) {
		super();
		this.context = context;
		this.list = list;

		this.mLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed as an Integer, rather than the entity; code that
		// needs the entity has to index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_gzzcard, null);

			holder.iv_content_add = (ImageView) convertView
					.findViewById(R.id.iv_content_add);
			holder.shenhtongguo = (ImageView) convertView
					.findViewById(R.id.shenhtongguo);
			holder.shenhtypecode = (TextView) convertView
					.findViewById(R.id.shenhtypecode);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Width and height both take the screen width, so the image is a screen-wide square, e.g.
		// 1080 x 1080 on a screen 1080 pixels wide; this runs for recycled rows too.
		ViewGroup.LayoutParams la = holder.iv_content_add
				.getLayoutParams();
		la.width = ScreenUtils.getInstance(context).getScreenWidth();
		la.height = ScreenUtils.getInstance(context).getScreenWidth();
		holder.iv_content_add.setLayoutParams(la);
		PersonElegantEntity personElegantEntity = list.get(position);

		// A null entry skips all binding, so a recycled row keeps whatever it last showed.
		if (personElegantEntity != null) {
			String img_url = personElegantEntity.getFile_img_url();
			// A null or empty URL falls back to a bundled drawable, so a recycled row does not
			// keep the previous row's image.
			if (!TextUtils.isEmpty(img_url)) {
				mLoader.displayImage(img_url, holder.iv_content_add, BitmapUtils.getDisPlay());
			} else {
				holder.iv_content_add.setImageResource(R.drawable.image_service);
			}
			// Status 0 shows the text view and hides the image badge; 1 and 2 show the image badge
			// with different drawables; any other value leaves both views as the recycled row last
			// set them.
			int type = personElegantEntity.getApprove_status();

			Log.i("inff", type + "===" + position);
			if (type == 0) {

				holder.shenhtongguo.setVisibility(View.GONE);
				holder.shenhtypecode.setVisibility(View.VISIBLE);

				holder.shenhtypecode.setText("状态：审核中");
			} else if (type == 1) {

				holder.shenhtypecode.setVisibility(View.GONE);
				holder.shenhtongguo.setVisibility(View.VISIBLE);
				holder.shenhtongguo.setImageResource(R.drawable.icon_shuiyin);
			} else if (type == 2) {

				holder.shenhtypecode.setVisibility(View.GONE);
				holder.shenhtongguo.setVisibility(View.VISIBLE);
				holder.shenhtongguo.setImageResource(R.drawable.icon_shwtg);
			}

		}

		return convertView;
	}

	class ViewHolder {

		ImageView iv_content_add;
		ImageView shenhtongguo;
		TextView shenhtypecode;

	}

}

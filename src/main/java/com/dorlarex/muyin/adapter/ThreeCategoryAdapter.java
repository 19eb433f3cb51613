/*
 * Shows a grid of third-level categories, each cell with a square image and a name. Tapping a cell
 * opens a product list for that category. The constructor derives a width from the screen once,
 * and each newly inflated cell makes its image a square a third of that width. Each bind sets a
 * fresh click listener that captures the category at that position and passes its label name and
 * id to the product list activity.
 */
package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.ProductDetailListActivity;
import com.dorlarex.muyin.entity.ThreeCategory;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreeCategoryAdapter extends BaseAdapter {
	
	private List<ThreeCategory> categorys;
	private Context context;
	private ImageLoader loader;
	/**
	 * Three quarters of the screen width minus 70 pixels, fixed at construction.
	 */
	private int w;
	private ScreenUtils mScreeUitls;

	public ThreeCategoryAdapter(Context context,
			List<ThreeCategory> categorys) {
		super();
		this.context = context;
		if(categorys==null){
			this.categorys=new ArrayList<ThreeCategory>();
		}else{
			this.categorys=categorys;
		}
		loader = ImageLoader.getInstance();
		this.mScreeUitls = ScreenUtils.getInstance(context);
		// Integer math runs step by step. For a 1080-pixel screen, 1080 / 4 = 270, 270 * 3 = 810,
		// and 810 - 70 = 740.
		this.w = mScreeUitls.getScreenWidth() / 4 * 3 - 70;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_product_categorythree_item, null);
			holder.imgUrl = (ImageView) view.findViewById(R.id.img);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.linea = (LinearLayout) view.findViewById(R.id.linea);
			holder.click = (LinearLayout) view.findViewById(R.id.click);
			ViewGroup.LayoutParams layoutParams = holder.linea.getLayoutParams();
			// With w = 740, this gives 246 pixels because the remainder is dropped. The value is
			// used for both width and height, so the image is square.
			int whit = w / 3;
			layoutParams.width = whit;
			layoutParams.height = whit;
			// The width and height are written into the params object read from linea, and that
			// same object is then set on the image.
			holder.imgUrl.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ThreeCategory category = categorys.get(position);
		holder.name.setText(category.getT_label_name());
		loader.displayImage(category.getT_label_img_url(),
				holder.imgUrl, BitmapUtils.getDisPlay());
		// A new listener replaces the old one on every bind, so a recycled cell opens the category
		// now at its position rather than the one it first showed.
		holder.click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ProductDetailListActivity.class);
				// The extras go under these exact keys, so renaming them changes what the
				// receiving activity gets.
				intent.putExtra("LabelName", category.getT_label_name());
				intent.putExtra("LabelId", category.getT_label_id());
				context.startActivity(intent);
			}
		});
		return view;
	}
	class ViewHolder {
		private ImageView imgUrl;
		private LinearLayout linea;
		private TextView name;
		private LinearLayout click;
	}
}

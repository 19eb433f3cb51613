/*
 * Shows a list of merchants, each row with a distance, a name, an overall score, a comment count,
 * an address and a rounded logo. The constructor builds one set of image-loading options that
 * every row shares. getView recycles rows through a tagged holder. It falls back to a fixed
 * drawable when a merchant has no logo.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;

import java.util.List;

public class StorAdapter extends BaseAdapter{
	
	    /**
	     * Held by reference, and the adapter never copies or modifies it.
	     */
	    private List<User> list;
		private LayoutInflater inflater;
		private ImageLoader loader;
		private DisplayImageOptions options;
		public StorAdapter(List<User> list,Context context) {
			   inflater=LayoutInflater.from(context);
			   this.list=list;
			   loader=ImageLoader.getInstance();
			   // One placeholder covers loading, failure and empty URIs. Images are cached in
			   // memory and on disk, and loading starts after a 500 ms delay. RGB_565 stores two
			   // bytes per pixel instead of four, which halves the memory of decoded logos but
			   // drops alpha.
			   options=new DisplayImageOptions.Builder()
					 .showImageOnLoading(R.drawable.image)
				     .showImageOnFail(R.drawable.image)
				     .showImageForEmptyUri(R.drawable.image)
				     .cacheInMemory(true)
				     .delayBeforeLoading(500)
				     .cacheOnDisc(true)
				     .bitmapConfig(Bitmap.Config.RGB_565)
				     .build();
		}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the User, so a caller of getItem receives an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_storelistview, null);
			holder=new ViewHolder();
			holder.kiloomitear = (TextView) convertView.findViewById(R.id.kiloomitear);
			holder.commentnumb = (TextView) convertView.findViewById(R.id.commentnumb);
			holder.shangname = (TextView) convertView.findViewById(R.id.shangname);
			holder.shangjiascore = (TextView) convertView.findViewById(R.id.shangjiascore);
			holder.place = (TextView) convertView.findViewById(R.id.place);
			holder.image =(RoundedImageView) convertView.findViewById(R.id.shangjiaimage);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		// Null entries are skipped, leaving the row's views unset for that bind.
		if(null !=user){
			holder.kiloomitear.setText(user.getJuli());
			holder.shangname.setText(user.getReal_name());
			holder.shangjiascore.setText(user.getColligation_score());
			holder.commentnumb.setText(user.getComment_total_count());
			holder.place.setText(user.getAddress());
			String logo = user.getLogo_url();
			// Null or empty logo URLs show a local drawable directly, so the loader is never asked
			// for them.
			if(TextUtils.isEmpty(logo)){
				holder.image.setImageResource(R.drawable.image_tupian);
			}else{
				loader.displayImage(user.getLogo_url(), holder.image, options);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView kiloomitear;//k米还是m米
		private TextView commentnumb;//点评的条数
		private RoundedImageView image;//商家截图
		private TextView shangname;//商家名字
		private TextView shangjiascore;//商家的综合评分
		private TextView place;//商家的位置
	}
}

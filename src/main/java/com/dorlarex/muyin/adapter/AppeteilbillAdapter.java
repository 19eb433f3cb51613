/*
 * Lists collected products in a BaseAdapter. Each row is inflated once from item_appetitebill, its
 * views are cached in a ViewHolder tag, and the product name, average star score (as text and as a
 * RatingBar), and picture loaded through the shared ImageLoader are bound to it.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.CollentiU;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class AppeteilbillAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CollentiU> list;
	private ImageLoader imageLoader;
	
	public AppeteilbillAdapter(Context context,List<CollentiU> list) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.list=list;
		imageLoader = ImageLoader.getInstance();
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contianview, ViewGroup parent) {
		
		ViewHolder holder;
		// Rows are inflated only when no recycled view is supplied; otherwise the holder stored in
		// the tag is reused.
		if (contianview==null) {
			contianview=inflater.inflate(R.layout.item_appetitebill, null);
			holder=new ViewHolder();
			holder.iamgelogo=(ImageView)contianview.findViewById(R.id.iamgelogo);
			holder.ratingbar=(RatingBar)contianview.findViewById(R.id.ratingBar);
			holder.textscore=(TextView)contianview.findViewById(R.id.textscore);
			holder.texttitle=(TextView)contianview.findViewById(R.id.texttitle);
			contianview.setTag(holder);
		}else {
			holder=(ViewHolder)contianview.getTag();
		}
		
		CollentiU collentiU = list.get(position);
		// Row fields are filled only for a non-null entry. The same average feeds both the text
		// and the bar, so 4.5 shows as "4.5" and four and a half stars.
		if (collentiU!=null) {
			holder.texttitle.setText(collentiU.getProduct_name());
			holder.textscore.setText(collentiU.getProduct_star_average()+"");
			holder.ratingbar.setRating(collentiU.getProduct_star_average());
			String logo=collentiU.getProduct_pic();
			imageLoader.displayImage(logo, holder.iamgelogo, BitmapUtils.getDisPlay());
			
		}
		
		return contianview;
	}

	private class ViewHolder{
		
		private ImageView iamgelogo;
		private RatingBar ratingbar;
		private TextView texttitle;
		private TextView textscore;
	}
}

/*
 * Binds a list of Entity_Order records to rows of item_loveitem. Each row shows the ordering
 * user's rounded avatar, a masked contact phone number, and the amount and remarks of the order's
 * first item. Rows are reused through a ViewHolder kept as the view tag. Avatars load
 * asynchronously through the shared ImageLoader with the rounded options from
 * ImageLoaderoptionsRound.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.entity.Entity_Order_Detail;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.StringUtils;

import java.util.List;

public class LoveAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Entity_Order> list;
	private ImageLoader loader ;
	public LoveAdapter(Context context, List<Entity_Order> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Stored as given with no null check; the list must not be null, since getCount calls size
		// on it.
		this.list = list;
		loader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the Entity_Order.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		ViewHolder holder = null ;
		if(view==null){
			view=inflater.inflate(R.layout.item_loveitem, null);
			holder=new ViewHolder();
			holder.pricetext =(TextView) view.findViewById(R.id.pricetext);
			holder.usercontent =(TextView) view.findViewById(R.id.usercontent);
			holder.userphone =(TextView) view.findViewById(R.id.userphone);
			holder.userheand =(RoundedImageView) view.findViewById(R.id.userheand);
			view.setTag(holder);
		}else{
			holder =(ViewHolder) view.getTag();
		}
		Entity_Order orderentity = list.get(arg0);
		if(orderentity!=null){
			 String url = orderentity.getUser_logo_url();
			 loader.displayImage(url, holder.userheand,ImageLoaderoptionsRound.getDisPlay());
			 String phinenumber = orderentity.getContact_tel();
			 // The raw number is never shown; only the result of StringUtils.MobileMask reaches
			 // the row.
			 String mobileMask = StringUtils.MobileMask(phinenumber);
			 holder.userphone.setText(mobileMask);
			 // Only the first element of item_array is shown. The array must hold at least one
			 // element.
			 holder.pricetext.setText(orderentity.getItem_array().get(0).getAmount()+"");
			 holder.usercontent.setText(orderentity.getItem_array().get(0).getRemarks());
		}
		return view;
	}
	class ViewHolder{
		TextView pricetext;
		TextView usercontent;
		TextView userphone ;
		RoundedImageView userheand ;
 	}
}

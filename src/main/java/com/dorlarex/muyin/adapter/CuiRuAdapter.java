/*
 * Shows a list of User entries as service rows with an avatar, name, introduction, score, price,
 * review count and up to two coupon badges. getView reuses recycled rows through ViewHolder. On
 * each bind it sets every coupon badge's visibility, background and label from the user's
 * t_coupon_id and s_coupon_id.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class CuiRuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<User> list;
	private ImageLoader loader;
	public CuiRuAdapter(List<User> list,Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list=list;
		loader=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the index rather than the User, so callers read list directly.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when none is recycled, and its child lookups are cached in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_postpartum_save, null);
			holder = new ViewHolder();
			holder.headpicse= (ImageView) convertView.findViewById(R.id.headpicse);
			holder.item_title= (TextView) convertView.findViewById(R.id.item_title);
			holder.item_content= (TextView) convertView.findViewById(R.id.item_content);
			holder.item_score= (TextView) convertView.findViewById(R.id.item_score);
			holder.item_pj= (TextView) convertView.findViewById(R.id.item_pj);
			holder.item_price= (TextView) convertView.findViewById(R.id.item_price);
			holder.oitem_tongquan= (TextView) convertView.findViewById(R.id.oitem_tongquan);
			holder.oitem_shangquan= (TextView) convertView.findViewById(R.id.oitem_shangquan);
			
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		User entity = list.get(position);
		if(entity!=null){
			holder.item_title.setText(entity.getNick_name());
			holder.item_content.setText(entity.getIntroduce());
			// Values get unit suffixes by concatenation; for example, a score of 9 shows as 9分.
			holder.item_score.setText(entity.getColligation_score()+"分");
			holder.item_price.setText(entity.getPrice()+"元/次");
			holder.item_pj.setText(entity.getComment_total_count()+"人评");
			String logo= entity.getLogo_url();
			// A null or empty logo first cancels any pending load into the recycled ImageView, so
			// an image requested for an earlier row cannot land here, and then shows the default
			// service image.
			if (!TextUtils.isEmpty(logo)) {
				loader.displayImage(logo,holder.headpicse, BitmapUtils.getDisPlay());
				}else{
				loader.cancelDisplayTask(holder.headpicse);
				holder.headpicse.setImageResource(R.drawable.image_service);
				}
			if (!TextUtils.isEmpty(logo)) {
				loader.displayImage(logo,holder.headpicse, BitmapUtils.getDisPlay());
				}
			int t_coupon_id = entity.getT_coupon_id();
			int s_coupon_id = entity.getS_coupon_id();
			// A badge is shown only for ids above zero. Its background and padding are set again
			// on each bind because recycled views keep them; 0 or a negative id hides the badge.
			if(t_coupon_id>0){
				holder.oitem_tongquan.setVisibility(View.VISIBLE);
				holder.oitem_tongquan.setBackground(context.getResources().getDrawable(R.drawable.puquan));
				holder.oitem_tongquan.setPadding(5, 2, 5, 2);
			}else{
				holder.oitem_tongquan.setVisibility(View.GONE);
			}
			if(s_coupon_id>0){
				holder.oitem_shangquan.setVisibility(View.VISIBLE);
				holder.oitem_shangquan.setBackground(context.getResources().getDrawable(R.drawable.shangquan));
				holder.oitem_shangquan.setPadding(5, 2, 5, 2);
			}else{
				holder.oitem_shangquan.setVisibility(View.GONE);
			}
			// Ids 1 to 6 each pick a general-coupon label. A positive id outside that range leaves
			// the badge visible with whatever text the view already held.
			if(t_coupon_id==1){
				holder.oitem_tongquan.setText("通普券");
			}else if(t_coupon_id==2){
				holder.oitem_tongquan.setText("通专券");
			}else if(t_coupon_id==3){
				holder.oitem_tongquan.setText("通优券");
			}else if(t_coupon_id==4){
				holder.oitem_tongquan.setText("通特券");
			}else if(t_coupon_id==5){
				holder.oitem_tongquan.setText("通精券");
			}else if(t_coupon_id==6){
				holder.oitem_tongquan.setText("通豪券");
			}

			// Shop-coupon labels use ids 7 to 13. For example, s_coupon_id 13 selects the last
			// label, while 1 to 6 shows the badge without setting its text.
			if(s_coupon_id==7){
				holder.oitem_shangquan.setText("商普券");
			}else if(s_coupon_id==8){
				holder.oitem_shangquan.setText("商专券");
			}else if(s_coupon_id==9){
				holder.oitem_shangquan.setText("商优券");
			}else if(s_coupon_id==10){
				holder.oitem_shangquan.setText("商特券");
			}else if(s_coupon_id==11){
				holder.oitem_shangquan.setText("商精券");
			}else if(s_coupon_id==12){
				holder.oitem_shangquan.setText("商豪券");
			}else if(s_coupon_id==13){
				holder.oitem_shangquan.setText("体验券");
			}
			
		}
		return convertView;
	}
	class ViewHolder{
		private ImageView headpicse;
		private TextView item_title;
		private TextView item_content;
		private TextView item_price;
		private TextView item_pj;
		private TextView item_score;
		private TextView oitem_tongquan;
		private TextView oitem_shangquan;
		
	}
}

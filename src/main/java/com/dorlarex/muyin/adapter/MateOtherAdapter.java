/*
 * Binds a list of ServiceEntity records to rows of item_postpartum_save2. Each row shows distance,
 * a shortened goods name, introduction, score, discount price, comment count, a picture and up to
 * two coupon labels. Rows are reused through a ViewHolder kept as the view tag. Pictures load
 * asynchronously through the shared ImageLoader with the BitmapUtils.getDisPlay options. The two
 * coupon ids on each entity decide both whether each label is visible and which text it shows.
 */
package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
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
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.utils.BitmapUtils;

import java.util.List;

public class MateOtherAdapter extends BaseAdapter {
 
	private LayoutInflater inflater;
	private Context context;
	private List<ServiceEntity> list ;
	private ImageLoader loader ;
	public MateOtherAdapter(List<ServiceEntity> fruits, Context context) {
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.list=fruits;
		loader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ServiceEntity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_postpartum_save2, null);
			holder = new ViewHolder();
			holder.currentkills=(TextView) convertView.findViewById(R.id.currentkills);
			holder.headpicse = (ImageView) convertView.findViewById(R.id.headpicse);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			holder.item_score = (TextView) convertView.findViewById(R.id.item_score);
			holder.item_pj = (TextView) convertView.findViewById(R.id.item_pj);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			holder.oitem_shangquan = (TextView) convertView.findViewById(R.id.oitem_shangquan);
			holder.oitem_tongquan = (TextView) convertView.findViewById(R.id.oitem_tongquan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceEntity entity = list.get(position);
		if(entity!=null){
			holder.currentkills.setText(entity.getJuli());
			// Names longer than six characters are cut to their first six plus "...", so an
			// eight-character name shows as nine characters; shorter or null names are set as they
			// are.
			if(entity.getGoods_name()!=null&&entity.getGoods_name().length()>6){
				holder.item_title.setText(entity.getGoods_name().substring(0, 6)+"..."); 
			}else{
				holder.item_title.setText(entity.getGoods_name());
			}
			holder.item_content.setText(entity.getIntroduce());
			holder.item_score.setText(entity.getTotal_average_score()+"");
			// The discount price gets the suffix "元", e.g. 35 shows as "35元".
			holder.item_price.setText(entity.getDiscount_price()+"元");
			holder.item_pj.setText(entity.getComment_total_count()+"");
			String url = entity.getGoods_images_id();
			// Without a URL, any load still pending for this recycled ImageView is cancelled
			// first, so it cannot later replace the placeholder set next.
			if (!TextUtils.isEmpty(url)) {
				loader.displayImage(url, holder.headpicse,BitmapUtils.getDisPlay());
			} else {
				loader.cancelDisplayTask(holder.headpicse);
				holder.headpicse.setImageResource(R.drawable.image_service);
			}
			int t_coupon_id = entity.getT_coupon_id();
			int s_coupon_id = entity.getS_coupon_id();
			
			// Visibility is decided separately from the text: any id above 0 shows the label, and
			// 0 or below hides it.
			if (t_coupon_id>0) {
				holder.oitem_tongquan.setVisibility(View.VISIBLE);
			}else {
				holder.oitem_tongquan.setVisibility(View.GONE);
			}
			if (s_coupon_id>0) {
				holder.oitem_shangquan.setVisibility(View.VISIBLE);
			}else {
				holder.oitem_shangquan.setVisibility(View.GONE);
			}
			// Ids 1 to 6 each pick one of six labels for the first coupon view.
			if (t_coupon_id == 1) {
				holder.oitem_tongquan.setText("通普券");
			}else if (t_coupon_id == 2) {
				holder.oitem_tongquan.setText("通专券");
			}else if (t_coupon_id == 3) {
				holder.oitem_tongquan.setText("通优券");
			}else if (t_coupon_id == 4) {
				holder.oitem_tongquan.setText("通特券");
			}else if (t_coupon_id == 5) {
				holder.oitem_tongquan.setText("通精券");
			}else if (t_coupon_id == 6) {
				holder.oitem_tongquan.setText("通豪券");
			}
			// Ids 7 to 13 each pick one of seven labels for the second coupon view.
			if (s_coupon_id == 7) {
				holder.oitem_shangquan.setText("商普券");
			}else if (s_coupon_id == 8) {
				holder.oitem_shangquan.setText("商专券");
			}else if (s_coupon_id == 9) {
				holder.oitem_shangquan.setText("商优券");
			}else if (s_coupon_id == 10) {
				holder.oitem_shangquan.setText("商特券");
			}else if (s_coupon_id == 11) {
				holder.oitem_shangquan.setText("商精券");
			}else if (s_coupon_id == 12) {
				holder.oitem_shangquan.setText("商豪券");
			}else if (s_coupon_id == 13) {
				holder.oitem_shangquan.setText("体验券");
			}
			
		}
		return convertView;
	 }

	class ViewHolder {
		private TextView currentkills,item_content,item_title,item_price,item_score,item_pj,oitem_shangquan,oitem_tongquan;
		private ImageView headpicse;
	}
	 }

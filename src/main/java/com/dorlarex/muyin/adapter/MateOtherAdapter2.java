/*
 * Binds a list of service entries into rows of the item_postpartum_save layout, and reuses row
 * views through a ViewHolder stored as each view's tag. getView fills in the distance, a shortened
 * title, the description, score, price, review count, a picture fetched by the shared ImageLoader,
 * and two coupon labels. Each coupon label's visibility and text come from a numeric coupon code.
 * getCount reads the caller's list on every call, so the rows always follow whatever that list
 * holds.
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

public class MateOtherAdapter2 extends BaseAdapter {
	/**
	 * Built once from the context given to the constructor and used for every new row.
	 */
	private LayoutInflater inflater;

	private List<ServiceEntity> list;
	private Context context;
	private ImageLoader loader;
	public MateOtherAdapter2(List<ServiceEntity> list, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the ServiceEntity, so callers get an index
		// back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A view is inflated only when there is no row to recycle; later binds reuse it and
			// its holder.
			convertView = inflater.inflate(R.layout.item_postpartum_save, null);
			holder = new ViewHolder();
			holder.currentkills = (TextView) convertView.findViewById(R.id.currentkills);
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
			// A recycled row still shows the last entry bound to it until the fields below
			// overwrite them.
			holder = (ViewHolder) convertView.getTag();
		}
		
		ServiceEntity entity = list.get(position);
		// For a null entry nothing is set, so a recycled row keeps the previous entry's content.
		if(entity != null ){
			holder.currentkills.setText(entity.getJuli());
			//标题
			if(entity.getGoods_name() != null && entity.getGoods_name().length() > 6){
				// A name longer than 6 characters keeps its first 6 plus "...": an 8-character
				// name shows 6 characters and the ellipsis. A name of 6 characters or fewer, or
				// null, goes to the else branch unchanged.
				holder.item_title.setText(entity.getGoods_name().substring(0, 6)+"...");
			}else{
				holder.item_title.setText(entity.getGoods_name());
			}
			
			//描述内容
			holder.item_content.setText(entity.getIntroduce());
			//得分
			holder.item_score.setText(""+entity.getTotal_average_score());
			//价格
			holder.item_price.setText(""+entity.getDiscount_price()+"元");
			//评价 总人数
			holder.item_pj.setText(""+entity.getComment_total_count());
			//图片链接
			String logo = entity.getGoods_images_id();
			// The image is requested only for a non-empty address; otherwise any pending load is
			// cancelled and the layout's placeholder is shown again on this bind.
			if (!TextUtils.isEmpty(logo)) {
				loader.displayImage(logo, holder.headpicse,BitmapUtils.getDisPlay());
			} else {
				loader.cancelDisplayTask(holder.headpicse);
				holder.headpicse.setImageResource(R.drawable.image_service);
			}
			//优惠券
			int t_coupon_id = entity.getT_coupon_id();
			int s_coupon_id = entity.getS_coupon_id();
			/****没有优惠券时隐藏对应的标签*****/
			if(t_coupon_id>0){
				// Visibility depends only on the code being positive, separately from the text
				// chosen below.
				holder.oitem_tongquan.setVisibility(View.VISIBLE);
			}else{
				holder.oitem_tongquan.setVisibility(View.GONE);
			}
			if(s_coupon_id>0){
				holder.oitem_shangquan.setVisibility(View.VISIBLE);
			}else{
				holder.oitem_shangquan.setVisibility(View.GONE);
			}
			/****  按优惠券类型代码显示名称      *******/
			if(t_coupon_id == 1){
				// A positive code outside 1 to 6 shows the label without setting its text, so it
				// keeps the text of the last entry bound to this row.
				holder.oitem_tongquan.setText("通普券");
			}else if(t_coupon_id == 2){
				holder.oitem_tongquan.setText("通专券");
			}else if(t_coupon_id == 3){
				holder.oitem_tongquan.setText("通优券");
			}else if(t_coupon_id == 4){
				holder.oitem_tongquan.setText("通特券");
			}else if(t_coupon_id == 5){
				holder.oitem_tongquan.setText("通精券");
			}else if(t_coupon_id == 6){
				holder.oitem_tongquan.setText("通豪券");
			}
			
			// Likewise, a positive code outside 7 to 13 leaves the second label visible with its
			// earlier text.
			if(s_coupon_id == 7){
				holder.oitem_shangquan.setText("商普券");
			}else if(s_coupon_id == 8){
				holder.oitem_shangquan.setText("商专券");
			}else if(s_coupon_id == 9){
				holder.oitem_shangquan.setText("商优券");
			}else if(s_coupon_id == 10){
				holder.oitem_shangquan.setText("商特券");
			}else if(s_coupon_id == 11){
				holder.oitem_shangquan.setText("商精券");
			}else if(s_coupon_id == 12){
				holder.oitem_shangquan.setText("商豪券");
			}else if(s_coupon_id == 13){
				holder.oitem_shangquan.setText("体验券");
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView currentkills;
		private ImageView headpicse;
		private TextView item_title;
		private TextView item_content;
		private TextView item_score;
		private TextView item_pj;
		private TextView item_price;
		private TextView oitem_shangquan;
		private TextView oitem_tongquan;
	}
}

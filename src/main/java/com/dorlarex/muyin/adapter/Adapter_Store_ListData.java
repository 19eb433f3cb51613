/*
 * Binds a list of suppliers to rows showing a logo, name, comment count, a non-scrolling nested
 * list of that supplier's goods and a link for more. A tap on a goods entry opens
 * Activity_MateDetails and a tap on the link opens Activity_MoreSupplierListData. Both carry the
 * serviceId given to the constructor.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.activity.Activity_MoreSupplierListData;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.SupplierEntity;
import com.dorlarex.muyin.myview.NoScrollListView;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;

import java.io.Serializable;
import java.util.List;

public class Adapter_Store_ListData extends BaseAdapter {
	private List<SupplierEntity> mList;
	private Context mContext;
	private ImageLoader mLoader;
	/**
	 * Not tied to any row; passed unchanged into every Intent this adapter starts.
	 */
	private int serviceId;

	public Adapter_Store_ListData(int id, List<SupplierEntity> mList, Context context) {
		this.mContext = context;
		this.serviceId = id;
		mLoader = ImageLoader.getInstance();
		this.mList = mList;
	}

	class ViewHolder {
		RoundedImageView imageviewstore;
		TextView storename;
		TextView pepolenumber;
		NoScrollListView twoitemdatalistview;
		LinearLayout moredata;
		MateOtherAdapter2 mMateOtherAdapter;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SupplierEntity, so callers get an index rather than
		// the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_store, null);
			holder.imageviewstore = (RoundedImageView) convertView.findViewById(R.id.imageviewstore);
			holder.pepolenumber = (TextView) convertView.findViewById(R.id.pepolenumber);
			holder.storename = (TextView) convertView.findViewById(R.id.storename);
			holder.twoitemdatalistview = (NoScrollListView) convertView.findViewById(R.id.twoitemdatalistview);
			holder.moredata = (LinearLayout) convertView.findViewById(R.id.moredata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is returned as inflated or recycled, without new data bound.
		final SupplierEntity supplierEntity = mList.get(position);
		
		if (supplierEntity != null) {
			String logo_url = supplierEntity.getLogo_url();
			if (TextUtils.isEmpty(logo_url)) {
				holder.imageviewstore.setImageResource(R.drawable.mini_avatar_shadow);
			} else {
				mLoader.displayImage(logo_url, holder.imageviewstore, ImageLoaderoptionsRound.getDisPlay());
			}
			holder.storename.setText(supplierEntity.getReal_name());
			// Concatenating with an empty string turns the count into a String, so setText treats
			// it as text.
			holder.pepolenumber.setText(supplierEntity.getComment_total_count() + "");
			final List<ServiceEntity>	goods_list = supplierEntity.getGoods_list();
			
			// When the goods list is null or empty, no new adapter is set on the nested list.
			if (goods_list != null && goods_list.size() != 0) {
				holder.mMateOtherAdapter = new MateOtherAdapter2(goods_list, mContext);
				holder.twoitemdatalistview.setAdapter(holder.mMateOtherAdapter);
			}
			// Listeners are attached on every bind so a recycled row captures this row's
			// goods_list and supplier. Inside onItemClick, position is the index within the goods
			// list, not the outer row.
			holder.twoitemdatalistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i("inff",position+"----");
					Intent intent = new Intent(mContext,Activity_MateDetails.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("name", goods_list.get(position).getGoods_name());
					// The cast requires the ServiceEntity to be Serializable, otherwise it throws
					// ClassCastException.
					intent.putExtra("service", (Serializable) goods_list.get(position));
					mContext.startActivity(intent);
				}
			});
			holder.moredata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,Activity_MoreSupplierListData.class);
					intent.putExtra("sid", supplierEntity.getUid());
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("suppliername", supplierEntity.getReal_name());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}

/*
 * Shows coupons (Entity_Lucky_Detail) as rows with a name, an amount, a state image and a validity
 * range, reusing row views through a ViewHolder in the tag. getView converts the start and end
 * timestamps from seconds to milliseconds. It splits each into year, month and day strings through
 * TimeUtils and joins them into one range. When the coupon type is 1, a fixed long-term label
 * replaces the range.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Lucky_Detail;
import com.dorlarex.muyin.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MyvouchersAdapter extends BaseAdapter {
	private List<Entity_Lucky_Detail> list;
	private Context context;
	private SimpleDateFormat formatter;
	private Calendar calendar;

	public MyvouchersAdapter(Context context, List<Entity_Lucky_Detail> list) {
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_centre_myvouchers, null);
			vh.tv_vouchers_type = (TextView) convertView
					.findViewById(R.id.tv_vouchers_type);
			vh.tv_vouchers_price = (TextView) convertView
					.findViewById(R.id.tv_item_vouchers_price);
			vh.iv_pass_state = (ImageView) convertView
					.findViewById(R.id.iv_pass_state);
			vh.tv_vouchers_date = (TextView) convertView
					.findViewById(R.id.tv_vouchers_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Entity_Lucky_Detail eld = list.get(position);
			// A fixed suffix is appended to the coupon name; the amount becomes text by
			// concatenation with an empty string.
			vh.tv_vouchers_type.setText(eld.getCoupon_name() + "卷");
			vh.tv_vouchers_price.setText(eld.getCoupon_amount() + "");
			Log.i("ELD_num", eld.getCoupon_status() +"");
			if (eld.getStatus() == 3) {
				vh.iv_pass_state.setVisibility(View.VISIBLE);
			}
			// The stored dates are in seconds; the 1000l literal makes the multiplication run in
			// long arithmetic, e.g. 1500000000 becomes 1500000000000 ms without int overflow.
			long da = eld.getStart_date() * 1000l;
			long da1 = eld.getEnd_date() * 1000l;
			
			// A new TimeUtils is built for each bind, and both dates are split even when type 1
			// discards them.
			TimeUtils timeUtils = new TimeUtils(context);
			String year1 = timeUtils.getYear(da);
			String month1 = timeUtils.getMonth(da);
			String day1 = timeUtils.getDay(da);
			
			String year2 = timeUtils.getYear(da1);
			String month2 = timeUtils.getMonth(da1);
			String day2 = timeUtils.getDay(da1);

			// Type 1 shows the fixed long-term label; any other type shows start year, month and
			// day, a separator, then the end date in the same form.
			if (eld.getCoupon_type() == 1) {
				vh.tv_vouchers_date.setText("长期有效");
			} else {
				vh.tv_vouchers_date.setText(year1 + "年" + month1 + "月" + day1 + "日" + "至" + year2 + "年" + month2 + "月" + day2 + "日");
			}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_vouchers_type;
		private TextView tv_vouchers_price;
		private TextView tv_vouchers_date;
		private ImageView iv_pass_state;
	}
}

/*
 * Lists outpatient appointments (Oint) with contact name, item type, a date string supplied by the
 * entity, a status label and icon, and a detail button. getView reuses row views through a
 * ViewHolder in the tag and maps status codes 1 to 4 to label and icon pairs. Each bind installs a
 * fresh click listener that captures that row's Oint and starts Activity_OutpatientDetail with the
 * appointment id and status as extras.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_OutpatientDetail;
import com.dorlarex.muyin.entity.Oint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OutpatientAppointAdapter extends BaseAdapter {

	private List<Oint> list;

	private Context context;
	private Calendar calendar;
	private DateFormat formatter;

	public OutpatientAppointAdapter(Context context, List<Oint> list) {
		super();
		this.list = list;
		this.context = context;
		this.formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		this.calendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Oint; callers needing the appointment
		// have to index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared by all rows and overwritten on every bind, so it holds only the last bound row's
	 * status; the click handler reads the status from its captured Oint instead.
	 */
	int status;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_outpatient_appointment, null);
			vh = new ViewHolder();
			vh.tv_appointment_name = (TextView) convertView
					.findViewById(R.id.item_appointment_name);
			vh.tv_appointment_part = (TextView) convertView
					.findViewById(R.id.item_appointment_part);
			vh.tv_appointment_date = (TextView) convertView
					.findViewById(R.id.item_appointment_date);
			vh.tv_appointment_time = (TextView) convertView
					.findViewById(R.id.item_appointment_time);
			vh.tv_appointment_state = (TextView) convertView
					.findViewById(R.id.item_tv_appointment_state);
			vh.iv_appointment_state = (ImageView) convertView
					.findViewById(R.id.item_iv_appointment_state);
			vh.btn_appointment_detail = (Button) convertView
					.findViewById(R.id.item_appointment_detail);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final Oint oint = list.get(position);
		if (oint != null) {
			vh.tv_appointment_name.setText(oint.getContact_name());
			vh.tv_appointment_part.setText(oint.getItem_type());
			// The seconds value is multiplied by 1000 into the shared Calendar, while the text
			// shown comes from the entity's own preformatted date string.
			long date = oint.getAppoint_date();
			calendar.setTimeInMillis(date * 1000);
			String str = oint.getAppoint_date_str();

			vh.tv_appointment_date.setText(str);
			status = oint.getStatus();
			// Codes 1 to 4 each set a matching label and icon; any other code leaves both exactly
			// as the recycled row last had them.
			switch (status) {
			case 1:
				vh.tv_appointment_state.setText("未确认");
				vh.iv_appointment_state.setImageResource(R.drawable.icon_weiqueding);
				break;
			case 2:
				vh.tv_appointment_state.setText("已确认");
				vh.iv_appointment_state.setImageResource(R.drawable.icon_yiqueding);
				break;
			case 3:
				vh.tv_appointment_state.setText("已拒绝");
				vh.iv_appointment_state.setImageResource(R.drawable.icon_yiquxiao);
				break;
			case 4:
				vh.tv_appointment_state.setText("已就诊");
				vh.iv_appointment_state.setImageResource(R.drawable.icon_yijiuzhen);
				break;
			default:
				break;
			}
		}
		// The listener is replaced on every bind so a recycled button opens the current row's
		// appointment; oint is final so the anonymous class can capture it.
		vh.btn_appointment_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Activity_OutpatientDetail.class);
				// The extra keys "appoint_id" and "isjiuzh" must match the keys the detail screen
				// looks up.
				intent.putExtra("appoint_id", oint.getAppoint_id());
				intent.putExtra("isjiuzh", oint.getStatus());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_appointment_name;
		private TextView tv_appointment_part;
		private TextView tv_appointment_date;
		private TextView tv_appointment_time;
		private TextView tv_appointment_state;
		private ImageView iv_appointment_state;
		private Button btn_appointment_detail;
	}
}

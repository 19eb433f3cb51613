package com.dorlarex.muyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_UserEva;

import java.util.List;

/**
 * Users' evaluations of a doctor: nick name, average score as stars, and the comment text. The
 * list is the caller's own, which it appends to before notifying.
 */
public class DoctorEvaListAdpater extends ListRowAdapter<Entity_UserEva> {

	public DoctorEvaListAdpater(Context context, List<Entity_UserEva> list) {
		super(context, list);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_doctor_eva, null);
			holder = new ViewHolder();
			holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_doctor_detail_nick_name);
			holder.rb_eva = (RatingBar) convertView.findViewById(R.id.rb_doctor_detail_eva);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_doctor_detail_content);
			// The stars only show the score; the user cannot change them.
			holder.rb_eva.setIsIndicator(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Entity_UserEva eva = list.get(position);
		// Every field is set on each bind, so a recycled row shows nothing of its previous entry.
		if (TextUtils.isEmpty(eva.getNick_name())) {
			holder.tv_nick_name.setText("匿名用户");
		} else {
			holder.tv_nick_name.setText(eva.getNick_name());
		}
		holder.rb_eva.setRating(eva.getComment_average_score());
		if (TextUtils.isEmpty(eva.getContent())) {
			holder.tv_content.setText("该用户没有填写评价内容");
		} else {
			holder.tv_content.setText(eva.getContent());
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_nick_name;
		private RatingBar rb_eva;
		private TextView tv_content;
	}
}

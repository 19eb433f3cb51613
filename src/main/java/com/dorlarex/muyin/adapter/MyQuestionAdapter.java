/*
 * Binds ProResult_Detial_Entity items to rows of a question list, reusing row views through a
 * ViewHolder in the tag. Each row's doctor block is filled only when a doctor name exists. The
 * preview text is chosen by question type, and the status label is derived from the answer id and
 * then the close flag, which takes precedence.
 */
package com.dorlarex.muyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;

import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {
	private List<ProResult_Detial_Entity> list;
	private Context context;
	/**
	 * Holds the entity of the row most recently bound; it is overwritten at the start of each
	 * getView binding.
	 */
	private ProResult_Detial_Entity pde;

	public MyQuestionAdapter(Context context,
			List<ProResult_Detial_Entity> list) {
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
			convertView = View.inflate(context, R.layout.item_centre_myquestion,
					null);
			vh.tv_item_centre_question_part = (TextView) convertView
					.findViewById(R.id.tv_item_centre_question_part);
			vh.tv_item_centre_question_realname = (TextView) convertView
					.findViewById(R.id.tv_item_centre_question_realname);
			vh.tv_item_centre_question_type = (TextView) convertView
					.findViewById(R.id.tv_item_centre_question_type);
			vh.tv_item_centre_question_context = (TextView) convertView
					.findViewById(R.id.tv_item_centre_question_context);
			vh.tv_centre_myquestion_type = (TextView) convertView
					.findViewById(R.id.tv_centre_myquestion_type);
			vh.tv_centre_myquestion_time = (TextView) convertView
					.findViewById(R.id.tv_centre_myquestion_time);
			vh.item_centre_line1 = convertView
					.findViewById(R.id.item_centre_line1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		pde = list.get(position);

		// A null or empty name clears both doctor texts and hides the divider, so a recycled row
		// never shows the previous row's doctor.
		if (pde.getDoctor_real_name() != null
				&& !pde.getDoctor_real_name().equals("")) {
			vh.tv_item_centre_question_part.setText(pde.getDoctor_job_title());
			vh.tv_item_centre_question_realname.setText(pde
					.getDoctor_real_name());
			vh.item_centre_line1.setVisibility(View.VISIBLE);
		} else {
			vh.tv_item_centre_question_part.setText("");
			vh.tv_item_centre_question_realname.setText("");
			vh.item_centre_line1.setVisibility(View.GONE);
		}

		int type = pde.getType();
		String content = "";
		// Type 1 shows the question's own text, 2 and 3 show fixed labels, and any other type
		// leaves content empty, which clears the view.
		switch (type) {
		case 1:
			content = pde.getContent();
			break;
		case 2:
			content = "语音问题";
			break;
		case 3:
			content = "图文咨询";
			break;
		default:
			break;
		}
		vh.tv_item_centre_question_context.setText(content);
		vh.tv_centre_myquestion_time.setText(pde.getAnswer_date_diff());
		// An answer id above 0 gives the answered label, otherwise the waiting label; the close
		// check below then overwrites either, e.g. aid 5 with is_close 1 shows the closed label.
		if (pde.getAnswer_aid() > 0) {
			vh.tv_centre_myquestion_type.setText("已答复");
		} else {
			vh.tv_centre_myquestion_type.setText("待答复");
		}

		if (pde.getIs_close() == 1) {
			vh.tv_centre_myquestion_type.setText("已关闭");
		}

		// is_free equal to 1 selects the free-question label; every other value selects the expert
		// label.
		if (pde.getIs_free() == 1) {
			vh.tv_item_centre_question_type.setText("免费提问");
		} else {
			vh.tv_item_centre_question_type.setText("专家答疑");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_centre_question_part;
		private TextView tv_item_centre_question_realname;
		private TextView tv_item_centre_question_type;
		private TextView tv_item_centre_question_context;
		private TextView tv_centre_myquestion_type;
		private TextView tv_centre_myquestion_time;
		private View item_centre_line1;
	}

}

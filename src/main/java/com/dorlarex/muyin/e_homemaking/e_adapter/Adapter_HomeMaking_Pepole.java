/*
 * Fills list rows describing service workers (User objects) for one housekeeping category, which
 * is passed in as type_id and fixed for the adapter's life. getView inflates one of two row
 * layouts chosen by that category and caches the row's views in a ViewHolder. For each row it then
 * substitutes default text for empty fields. The category decides what goes in the second title,
 * the origin or language line, the age line and the price suffix. The head picture is loaded
 * through the shared ImageLoader.
 */
package com.dorlarex.muyin.e_homemaking.e_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.EhousekeepingType;

import java.util.List;

@SuppressLint("InflateParams")
public class Adapter_HomeMaking_Pepole extends BaseAdapter {

	/**
	 * Category id compared against EhousekeepingType values in getView; it decides the layout and
	 * the wording of every row.
	 */
	private int type_id;
	private LayoutInflater inflater;
	private List<User> list;
	private ImageLoader loader;

	public Adapter_HomeMaking_Pepole(int type_id, List<User> list, Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.type_id = type_id;
		this.list = list;
		this.loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View conVvew, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (conVvew == null) {
			viewHolder = new ViewHolder();
			// Because type_id never changes, every row uses the same layout, so a recycled view
			// always matches. Only the two-level layout has item_pro; in the one-level layout it
			// stays null and is touched only under these same two categories.
			if ((type_id == EhousekeepingType.FAMILY_SERVICE.value()) || type_id == EhousekeepingType.STAR_NANNY.value()) {// 个人专家二级样式
				conVvew = inflater.inflate(R.layout.item_e_homemakingpop_two, null);
				viewHolder.item_pro = (TextView) conVvew.findViewById(R.id.item_pro);
			} else {// 个人专家一级样式
				conVvew = inflater.inflate(R.layout.item_e_homemakingpop_one, null);
			}
			viewHolder.headpic = (RoundedImageView) conVvew.findViewById(R.id.headpic);// 头像
			viewHolder.item_title = (TextView) conVvew.findViewById(R.id.item_title);// 专家
			viewHolder.item_title_two = (TextView) conVvew.findViewById(R.id.item_title_two);// 白班或者护理
			viewHolder.item_price = (TextView) conVvew.findViewById(R.id.item_price);// 价格
			viewHolder.commpany = (TextView) conVvew.findViewById(R.id.commpany);// 经验
			viewHolder.item_age = (TextView) conVvew.findViewById(R.id.item_age);// 年龄
			viewHolder.item_shortscis = (TextView) conVvew.findViewById(R.id.item_shortscis);// 籍贯
			viewHolder.manngername = (TextView) conVvew.findViewById(R.id.manngername);// 机构
			viewHolder.item_score = (TextView) conVvew.findViewById(R.id.item_score);// 评分
			viewHolder.currentkills = (TextView) conVvew.findViewById(R.id.currentkills);// 距离
			conVvew.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conVvew.getTag();
		}
		User user = list.get(position);
		// An empty birthplace shows as "未知" and an empty language as "中文", while an empty cuisine
		// field stays an empty string.
		String birthplace = "";
		if (!TextUtils.isEmpty(user.getBirthplace())) {
			birthplace = user.getBirthplace();
		} else {
			birthplace = "未知";
		}
		String good_language = "";
		if (TextUtils.isEmpty(user.getGood_language())) {
			good_language = "中文";
		} else {
			good_language = user.getGood_language();
		}
		String good_food = "";
		if (!TextUtils.isEmpty(user.getGood_food())) {
			good_food = user.getGood_food();
		} else {
			good_food = "";
		}
		viewHolder.item_title.setText(user.getReal_name());// 人名
		// The second title depends on the category: nickname for butlers and any unlisted
		// category, shift for patient care, language for Philippine maids, basic skills for
		// therapists, birthplace for foreign maids, and live-in status for aged care and both
		// life-restaurant types. It is hidden for the four categories in the GONE branch.
		if (type_id == EhousekeepingType.BUTLER.value()) {// 管家
			viewHolder.item_title_two.setText(user.getNick_name());
		} else if (type_id == EhousekeepingType.PATIENT_CARE.value()) {// 护理
			String day_or_night = "";
			// An empty shift value is shown as "可白班".
			if (TextUtils.isEmpty(user.getDay_or_night())) {
				day_or_night = "可白班";
			} else {
				day_or_night = user.getDay_or_night();
			}
			viewHolder.item_title_two.setText(day_or_night);
		} else if (type_id == EhousekeepingType.PHILIPPINE_MAID.value()) {// 菲佣
			viewHolder.item_title_two.setText(good_language);
		} else if ((type_id == EhousekeepingType.FAMILY_SERVICE.value()) || type_id == EhousekeepingType.STAR_NANNY.value() || type_id == EhousekeepingType.FAMILY_KITCHEN.value() || type_id == EhousekeepingType.DAILY_CLEANING.value()) {// 星级育婴师、家政服务、家庭厨房、钟点工
			viewHolder.item_title_two.setVisibility(View.GONE);
		} else if (type_id == EhousekeepingType.FAMILY_THERAPIST.value()) {// 家庭理疗师
			viewHolder.item_title_two.setText(user.getBasic_skills());
		} else if (type_id == EhousekeepingType.FOREIGN_DOMESTIC.value()) {// 外籍女佣
			viewHolder.item_title_two.setText(birthplace);
		} else if (type_id == EhousekeepingType.AGED_CARE.value() || type_id == EhousekeepingType.LIFE_RESTAURANT_HOME.value() || type_id == EhousekeepingType.LIFE_RESTAURANT_NOHOME.value()) {
			String is_home = "";
			// Only an is_home value of 1 means live-in; any other value, 0 included, shows as not
			// live-in.
			if (user.getIs_home() == 1) {
				is_home = "住家";
			} else {
				is_home = "不住家";
			}
			viewHolder.item_title_two.setText(is_home);
		} else {
			viewHolder.item_title_two.setText(user.getNick_name());
		}
		// Butlers and foreign maids show language here instead of birthplace. Views hidden here
		// and above are never made visible again, which stays consistent because every row of this
		// adapter has the same category.
		if ((type_id == EhousekeepingType.BUTLER.value()) || type_id == EhousekeepingType.FOREIGN_DOMESTIC.value()) {
			viewHolder.item_shortscis.setText("语言：" + good_language);
		} else if (type_id == EhousekeepingType.PHILIPPINE_MAID.value() || type_id == EhousekeepingType.FAMILY_THERAPIST.value() || type_id == EhousekeepingType.FAMILY_KITCHEN.value() || type_id == EhousekeepingType.DAILY_CLEANING.value()) {// 菲佣、家庭理疗师、家庭厨房、钟点工
			viewHolder.item_shortscis.setVisibility(View.GONE);
		} else {
			viewHolder.item_shortscis.setText("籍贯：" + birthplace);
		}
		if ((type_id == EhousekeepingType.FAMILY_SERVICE.value()) || type_id == EhousekeepingType.STAR_NANNY.value()) {
			viewHolder.item_pro.setText(user.getPersonal_brief());// 个人简介
		}
		if (type_id == EhousekeepingType.FAMILY_KITCHEN.value()) {
			// Html.fromHtml renders the cuisine text in the colour #ff5151 after a plain label.
			String familykitchen = "擅长菜系：<font color='#ff5151'>" + good_food + "</font>";
			viewHolder.item_age.setText(Html.fromHtml(familykitchen));
		} else if (type_id == EhousekeepingType.DAILY_CLEANING.value()) {
			// For hourly cleaning the age line carries the birthplace, since the origin line above
			// is hidden for that category.
			viewHolder.item_age.setText("籍贯："+birthplace);
		} else {
			viewHolder.item_age.setText("年龄：" + user.getAge());
		}
		// 根据这个id判断价格的显示方式：上门起价、时工资、月工资
		if (type_id == EhousekeepingType.FAMILY_SERVICE.value()) {// 上门服务
			// FAMILY_SERVICE shows a starting on-site price, DAILY_CLEANING a price per hour and
			// every other category a price per month; for example, a discount price of 80 for
			// daily cleaning reads "￥80元/小时".
			viewHolder.item_price.setText("￥" + user.getDiscount_price() + "起（上门）");
		} else if (type_id == EhousekeepingType.DAILY_CLEANING.value()) {// 钟点工
			viewHolder.item_price.setText("￥" + user.getDiscount_price() + "元/小时");
		} else {
			viewHolder.item_price.setText("￥" + user.getDiscount_price() + "元/月");
		}
		viewHolder.currentkills.setText(user.getJuli());// 距离
		viewHolder.commpany.setText("经验：" + user.getExperience() + "年");
		viewHolder.item_score.setText(user.getComment_total_count());
		viewHolder.manngername.setText(user.getCompany());
		String logo_url = user.getLogo_url();
		// logo_url is passed on as it is, with no empty check, using the same display options as
		// the category grid.
		loader.displayImage(logo_url, viewHolder.headpic, BitmapUtils.getDisPlay());
		return conVvew;
	}

	class ViewHolder {
		private RoundedImageView headpic;
		private TextView item_age;
		private TextView item_price;
		private TextView item_title;
		private TextView item_score;
		private TextView item_title_two;
		private TextView item_shortscis;
		private TextView commpany;
		private TextView currentkills;
		private TextView manngername;
		private TextView item_pro;
	}

}

/*
 * Reads the two extras once in onCreate and lets init pick one of two layouts by typeId: 0 shows
 * the grid, and any other value shows the two-tab list. In grid mode, typeList and typeIds are
 * filled side by side from EhousekeepingType.values(), so one tapped position indexes both. In
 * list mode, showFragment adds a fragment for a tag only when none is found under it, and
 * otherwise swaps the two by hide and show. setTabs repaints both tab labels to match, and onClick
 * routes the back arrow and both tabs.
 */
package com.dorlarex.muyin.e_homemaking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.e_homemaking.e_adapter.Adapter_HomeMaking;
import com.dorlarex.muyin.e_homemaking.e_entity.MangerEntity;
import com.dorlarex.muyin.e_homemaking.e_fragment.Fragment_E_HomeMaking_Institution;
import com.dorlarex.muyin.e_homemaking.e_fragment.Fragment_E_HomeMaking_ServicePop;
import com.dorlarex.muyin.utils.EhousekeepingType;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家政 (homemaking). Started without extras it shows the grid of homemaking categories
 * (EhousekeepingType); a category starts this screen again with extras "type_id" (the category's
 * value) and "type_name", which then lists that category: 个人 (the carers,
 * Fragment_E_HomeMaking_ServicePop, which reads "type_id" from this intent) and 机构 (the
 * institutions, Fragment_E_HomeMaking_Institution, which reads it from its arguments).
 */
public class Activity_Homemaking extends BaseActivity {

	/**
	 * Keys under which the two list fragments are added and later looked up again, so the two
	 * values must stay distinct.
	 */
	private static final String TAG_PEOPLE = "homemaking_people";
	private static final String TAG_INSTITUTION = "homemaking_institution";

	private ImageView leftimage, rightimage;
	private TextView titletext;
	private ScrollView scrollView1;
	private GridView homemakinggridview;
	private LinearLayout ll_tab_type;
	private TextView tv_select_ys, tv_select_sj;
	private FrameLayout fragment_manger;

	/**
	 * Category value from the "type_id" extra; 0, the default when the extra is absent, selects
	 * grid mode.
	 */
	private int typeId;
	private String typeName;
	/**
	 * Filled only in grid mode, entry i of each list describing the same category; in list mode
	 * both stay null.
	 */
	private List<MangerEntity> typeList;
	private List<Integer> typeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemaking);
		typeId = getIntent().getIntExtra("type_id", 0);
		typeName = getIntent().getStringExtra("type_name");
	}

	@Override
	protected void init() {
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		titletext = (TextView) findViewById(R.id.titletext);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		homemakinggridview = (GridView) findViewById(R.id.homemakinggridview);
		ll_tab_type = (LinearLayout) findViewById(R.id.ll_tab_type);
		tv_select_ys = (TextView) findViewById(R.id.tv_select_ys);
		tv_select_sj = (TextView) findViewById(R.id.tv_select_sj);
		fragment_manger = (FrameLayout) findViewById(R.id.fragment_manger);
		rightimage.setVisibility(View.GONE);
		leftimage.setOnClickListener(this);
		// Branches on the extra read in onCreate, so this relies on onCreate having already run.
		if (typeId == 0) {
			showCategories();
		} else {
			showList();
		}
	}

	/**
	 * The category grid; a category opens its list.
	 */
	private void showCategories() {
		titletext.setText("家政服务");
		scrollView1.setVisibility(View.VISIBLE);
		ll_tab_type.setVisibility(View.GONE);
		fragment_manger.setVisibility(View.GONE);
		typeList = new ArrayList<MangerEntity>();
		typeIds = new ArrayList<Integer>();
		// The enum's declaration order becomes the grid order and the index into typeIds.
		EhousekeepingType[] types = EhousekeepingType.values();
		for (int i = 0; i < types.length; i++) {
			MangerEntity entity = new MangerEntity();
			entity.setType_name(typeName(types[i]));
			// No picture is known for a category; the cell shows its name.
			entity.setType_url("");
			typeList.add(entity);
			typeIds.add(types[i].value());
		}
		Adapter_HomeMaking adapter = new Adapter_HomeMaking(this, typeList);
		homemakinggridview.setAdapter(adapter);
		fitGridHeight(adapter);
		homemakinggridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's getItem is the position.
				int index = (Integer) parent.getAdapter().getItem(position);
				Intent intent = new Intent(Activity_Homemaking.this, Activity_Homemaking.class);
				// index addresses typeIds and typeList alike because both were appended in the
				// same loop; the extras open a fresh copy of this screen in list mode.
				intent.putExtra("type_id", typeIds.get(index).intValue());
				intent.putExtra("type_name", typeList.get(index).getType_name());
				startActivity(intent);
			}
		});
	}

	/**
	 * The grid sits in a ScrollView, so it is made as tall as all its rows.
	 */
	private void fitGridHeight(Adapter_HomeMaking adapter) {
		int count = adapter.getCount();
		// An empty adapter keeps the layout's height, which also avoids asking for view 0 and a
		// negative rows - 1 gap.
		if (count == 0) {
			return;
		}
		int columns = 2;
		int spacing = 20;
		int width = ScreenUtils.getInstance(this).getScreenWidth();
		// For example, a screen 1080 px wide with no padding gives (1080 - 20) / 2 = 530 per
		// column.
		int columnWidth = (width - homemakinggridview.getPaddingLeft()
				- homemakinggridview.getPaddingRight() - spacing) / columns;
		// Only the first cell is measured, at exact column width and unbounded height, so every
		// row is taken to be as tall as it.
		View item = adapter.getView(0, null, homemakinggridview);
		item.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Integer division rounds up here: 12 categories give (12 + 1) / 2 = 6 rows, and 5 give (5
		// + 1) / 2 = 3.
		int rows = (count + columns - 1) / columns;
		ViewGroup.LayoutParams params = homemakinggridview.getLayoutParams();
		// With 6 rows of 200 px and no padding, the height is 6 * 200 + 5 * 20 = 1300.
		params.height = rows * item.getMeasuredHeight() + (rows - 1) * spacing
				+ homemakinggridview.getPaddingTop() + homemakinggridview.getPaddingBottom();
		homemakinggridview.setLayoutParams(params);
	}

	/**
	 * The chosen category: 个人 first, 机构 on the switch.
	 */
	private void showList() {
		// Falls back to the generic title when the extra is missing or empty.
		titletext.setText(TextUtils.isEmpty(typeName) ? "家政服务" : typeName);
		scrollView1.setVisibility(View.GONE);
		ll_tab_type.setVisibility(View.VISIBLE);
		fragment_manger.setVisibility(View.VISIBLE);
		tv_select_ys.setOnClickListener(this);
		tv_select_sj.setOnClickListener(this);
		showFragment(TAG_PEOPLE);
	}

	/**
	 * Adds each list once and afterwards only shows or hides it, so a list keeps its page and
	 * filters when switching back. Both get "type_id" as arguments.
	 */
	private void showFragment(String tag) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		String[] tags = { TAG_PEOPLE, TAG_INSTITUTION };
		for (int i = 0; i < tags.length; i++) {
			// After the activity is recreated, fragments the manager restored are found here by
			// tag, so they are shown again rather than added a second time.
			Fragment fragment = fm.findFragmentByTag(tags[i]);
			if (tags[i].equals(tag)) {
				// Trace: a first TAG_PEOPLE call adds the carers; a TAG_INSTITUTION call then
				// hides them and adds the institutions; a later TAG_PEOPLE call shows the carers
				// and hides the institutions.
				if (fragment == null) {
					fragment = TAG_PEOPLE.equals(tag) ? new Fragment_E_HomeMaking_ServicePop()
							: new Fragment_E_HomeMaking_Institution();
					Bundle bundle = new Bundle();
					bundle.putInt("type_id", typeId);
					fragment.setArguments(bundle);
					transaction.add(R.id.fragment_manger, fragment, tags[i]);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		// All adds, shows and hides go into one transaction, so both lists change in the same
		// commit.
		transaction.commit();
		// Tab styling follows the requested tag, not the fragments' state.
		setTabs(TAG_PEOPLE.equals(tag));
	}

	private void setTabs(boolean people) {
		// The chosen tab gets a white background with app-colored text, and the other tab gets the
		// reverse.
		int appColor = getResources().getColor(R.color.appcolor);
		int white = getResources().getColor(R.color.wight);
		tv_select_ys.setBackgroundResource(people ? R.drawable.corners_left_white
				: R.drawable.corners_left_appcolor);
		tv_select_ys.setTextColor(people ? appColor : white);
		tv_select_sj.setBackgroundResource(people ? R.drawable.corners_right_appcolor
				: R.drawable.corners_right_white);
		tv_select_sj.setTextColor(people ? white : appColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.tv_select_ys:
			showFragment(TAG_PEOPLE);
			break;
		case R.id.tv_select_sj:
			showFragment(TAG_INSTITUTION);
			break;
		default:
			break;
		}
	}

	/**
	 * The category's name; a part in full-width brackets shows as its note in the grid.
	 */
	private static String typeName(EhousekeepingType type) {
		switch (type) {
		case FAMILY_SERVICE:
			return "家政服务（上门）";
		case STAR_NANNY:
			return "星级育婴师";
		case BUTLER:
			return "管家";
		case PHILIPPINE_MAID:
			return "菲佣";
		case FOREIGN_DOMESTIC:
			return "外籍女佣";
		case FAMILY_THERAPIST:
			return "家庭理疗师";
		case PATIENT_CARE:
			return "护理（病患陪护）";
		case AGED_CARE:
			return "养老护理";
		case FAMILY_KITCHEN:
			return "家庭厨房";
		case DAILY_CLEANING:
			return "钟点工（日常保洁）";
		case LIFE_RESTAURANT_HOME:
			return "生活餐厅（住家）";
		case LIFE_RESTAURANT_NOHOME:
			return "生活餐厅（不住家）";
		default:
			// Any constant not listed falls back to its enum name, so a newly added category still
			// gets a label.
			return type.name();
		}
	}
}

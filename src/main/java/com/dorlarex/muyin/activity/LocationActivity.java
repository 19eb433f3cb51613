/*
 * Shows a pinyin-sorted, letter-indexed list of cities fetched from the server and lets the user
 * pick one. init wires the title bar, side bar, search box and list, then calls setCityListData,
 * which posts the request with this activity as the SendRequest.GetData callback. On a reply with
 * status 1, getSuccessData hands the cities to setCityData, which fills map, strs and
 * SourceDateList and installs the SortAdapter. The side bar, search filter and item clicks all
 * read that shared state: the filter is skipped until strs is filled, and the side bar ignores
 * touches while adapter is null.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.SortAdapter;
import com.dorlarex.muyin.entity.BaseCityList;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.SortBean;
import com.dorlarex.muyin.myview.ClearEditText;
import com.dorlarex.muyin.myview.SideBar;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.CharacterParser;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机定位
 * 
 */
public class LocationActivity extends BaseActivity implements SendRequest.GetData {

	private ListView sortListView;
	private SideBar sideBar;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Full unfiltered list built from strs and kept sorted; filterData reads it and setCityData
	 * rebuilds it.
	 */
	private List<SortBean> SourceDateList;

	private TextView tv_dialog;
	/**
	 * Maps each region name to every CityEntity with that name, built by list4Map; an item click
	 * takes the first entry for the tapped name.
	 */
	private Map<String, List<CityEntity>> map;
	/**
	 * Null until a successful reply arrives; the search box uses it to tell whether there is
	 * anything to filter.
	 */
	private String[] strs;// 城市

	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_reight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
	}

	private void setCityListData() {
		if (HttpUtils.isNetworkAvailable(LocationActivity.this)) {
			try {
				SendRequest sendRequest = new SendRequest(this, this);

				sendRequest
						.sendPost(NetAddress
								.getPublicUrl(NetAddress.REGION_URL,
										NetAddress.get_Two_tier_cities), null,
								this);
			} catch (Exception e) {
			}
		} else {
			// With no network no request is made, so the index bar is hidden and the list stays
			// empty.
			sideBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			this.finish();
			break;
		}
	}

	@Override
	protected void init() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		tv_title = (TextView) findViewById(R.id.titletext);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		iv_reight = (ImageView) findViewById(R.id.rightimage);

		tv_title.setText("定位");
		iv_reight.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);

		sideBar = (SideBar) findViewById(R.id.location_sidrbar);
		tv_dialog = (TextView) findViewById(R.id.location_dialog);
		sideBar.setTextView(tv_dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// The letter's char is mapped to the first row in that section; -1 means no row
				// has that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.city_select_filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Before the city list arrives SourceDateList is null, so filtering is skipped.
				if (strs != null && strs.length > 0) {
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sortListView = (ListView) findViewById(R.id.location_list);
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows carry only names, so the entity is looked up by name; when several
						// cities share a name, the first one received is used.
						CityEntity cityEntity = map.get(
								((SortBean) adapter.getItem(position)).getName())
								.get(0);
						// Stores the choice on the application object and returns -1 (RESULT_OK)
						// with an empty intent, so the caller reads the city from there.
						MyAppliction.getInstance().city = cityEntity;
						Intent intent = new Intent();
						setResult(-1, intent);
						finish();
					}

				});
		setCityListData();
	}

	private void filterData(String filterStr) {
		List<SortBean> filterDateList = new ArrayList<SortBean>();

		// An empty query restores the full list; that same list object is then sorted in place
		// below.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortBean sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Keeps a city whose name contains the typed text, or whose pinyin from
				// characterParser starts with it.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private List<SortBean> filledData(String[] date) {
		List<SortBean> mSortList = new ArrayList<SortBean>();

		for (int i = 0; i < date.length; i++) {
			SortBean sortModel = new SortBean();
			sortModel.setName(date[i]);
			String pinyin = characterParser.getSelling(date[i]);
			// The first pinyin letter, upper-cased, becomes the section key, and anything outside
			// A-Z falls into '#'. substring(0, 1) needs a non-empty pinyin string.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void getSuccessData(String json) {
		Log.i("getSuccessData", json);

		BaseCityList bean = HttpUtils.getPerson(json, BaseCityList.class);
		// Only status 1 fills the list; any other status leaves the screen unchanged.
		if (bean.getStatus() == 1) {
			List<CityEntity> list = bean.getResult();
			Log.i("inff", list.toString());
			setCityData(list);
		}
	}

	private void setCityData(List<CityEntity> list) {
		map = list4Map(list);
		// strs keeps the reply's order and may hold duplicate names; only SourceDateList is
		// sorted.
		strs = new String[list.size()];
		int i = 0;
		for (CityEntity cp : list) {
			strs[i] = cp.getRegion_name();
			i++;
		}
		SourceDateList = filledData(strs);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	/**
	 * Groups entities by region name, appending to the existing list so duplicates are kept in
	 * arrival order; null or empty input gives an empty map.
	 */
	public Map<String, List<CityEntity>> list4Map(List<CityEntity> city) {
		Map<String, List<CityEntity>> map = new HashMap<String, List<CityEntity>>();
		if (city == null || city.size() == 0)
			return map;
		List<CityEntity> cityEntity = null;
		for (CityEntity ce : city) {
			cityEntity = map.get(ce.getRegion_name());
			if (cityEntity == null) {
				cityEntity = new ArrayList<CityEntity>();
			}
			cityEntity.add(ce);
			map.put(ce.getRegion_name(), cityEntity);
		}
		return map;
	}

	@Override
	public void getFailureData(String json) {
		// Failures are only logged, and the list stays as it was.
		Log.i("getFailureData", json);
	}
}

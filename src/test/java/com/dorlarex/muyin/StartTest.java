/*
 * Covers the app's start and its home tab. On the first run the splash leads to the guide, and
 * finishing the guide opens the tabs and saves the "welcome" flag. The second launch in the same
 * test then goes straight to TabActivity. The home test compares the server's banner pictures with
 * the dots shown, the dot lit after a page change, and the banners stored in the local database,
 * then checks that an entry opens its screen.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.dorlarex.muyin.activity.Activity_MateService;
import com.dorlarex.muyin.dao.OperateDB;
import com.dorlarex.muyin.entity.BeanerEntity;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J1 the start through the guide to the tabs, J2 the home tab's banners and entries. */
public class StartTest extends AppTest {

	/**
	 * Advancing the main looper clock by one second lets MainActivity's delayed start run, and
	 * follow then expects the next started activity to be of the given class.
	 */
	private static <T extends android.app.Activity> T launch(Class<T> expected) {
		MainActivity main = start(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return follow(main, expected);
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsGoStraightToTheTabs() {
		WelcomeActivity guide = launch(WelcomeActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePagers);
		// The guide is moved to its last page without animation, since the button clicked next
		// belongs to that page.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		click(guide, R.id.view1);
		TabActivity tabs = follow(guide, TabActivity.class);
		assertEquals(R.id.main_tab_addExam,
				((RadioGroup) tabs.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		assertTrue(PreferenceUtils.getBoolean("welcome", false));

		// This passes only because the guide stored "welcome" as true above, so the splash skips
		// the guide.
		launch(TabActivity.class);
	}

	@Test
	public void homeShowsTheServersBannersAndOpensItsEntries() throws Exception {
		FragmentOne home = start(FragmentOne.class, null);
		List<String> served = new ArrayList<String>();
		// Rows of the dict table with pic_type 1 are the banners, and they are kept in table order
		// because the list compared below must match in order too.
		for (JSONObject d : server.data().table("dict")) {
			if (d.getInt("pic_type") == 1) {
				served.add(server.baseUrl() + "files/" + d.getString("pic"));
			}
		}
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		View banner = home.findViewById(R.id.ad_view);
		waitFor(() -> dots.getChildCount() == served.size() && dots.getHeight() > 0);
		// one dot a banner, over the bottom of the banner's box, and the dot of the page shown is lit
		assertTrue(dots.isShown() && dots.getTop() > banner.getHeight() / 2 && dots.getBottom() <= banner.getHeight());
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager_banner);
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		assertEquals(R.drawable.page_indicator_focused,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		List<String> shown = new ArrayList<String>();
		for (BeanerEntity b : new OperateDB(home).getBanner("banner")) {
			shown.add(b.getPic_path());
		}
		assertEquals(served, shown);

		click(home, R.id.home_iv_service);
		assertEquals(Activity_MateService.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

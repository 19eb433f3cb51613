package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_FindProductAll;
import com.dorlarex.muyin.activity.ProductDetailListActivity;
import com.dorlarex.muyin.activity.ProductListAcitvity;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.fragment.FragmentOne;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs J43-J48: the product library, a product, reviews and notes, the wishlist, collections. */
public class ProductsTest extends AppTest {

	/** J43: home → product library → a category → a label's products → sorted by popularity. */
	@Test
	public void browsesTheLibraryByLabel() {
		FragmentOne home = start(FragmentOne.class, null);
		click(home, R.id.home_iv_product);
		ProductListAcitvity library = follow(home, ProductListAcitvity.class);
		waitFor(() -> shows(library, "婴儿奶粉") != null);
		tap(library, "喂养用品");
		waitFor(() -> shows(library, "玻璃奶瓶") != null && shows(library, "婴儿奶粉") == null);
		tap(library, "奶粉辅食");
		waitFor(() -> shows(library, "婴儿奶粉") != null);
		tap(library, "婴儿奶粉");
		ProductDetailListActivity list = follow(library, ProductDetailListActivity.class);
		waitFor(() -> names(list).size() == 2);
		assertEquals("爱他美 卓萃 婴儿奶粉 1段 900g", names(list).get(0));
		click(list, R.id.ll_list_kb);
		tap(popup(), "按人气指数排序");
		waitFor(() -> names(list).get(0).startsWith("美素佳儿"));
		assertEquals(2, names(list).size());
	}

	/** A search narrows the list: only products whose name (or brand) holds the words. */
	@Test
	public void searchNarrowsTheList() {
		ProductListAcitvity library = start(ProductListAcitvity.class, null);
		click(library, R.id.rightimage);
		Activity_FindProductAll search = follow(library, Activity_FindProductAll.class);
		search(search, "奶瓶");
		waitFor(() -> names(search).size() == 2);
		search(search, "PPSU");
		waitFor(() -> names(search).size() == 1);
		assertEquals("贝亲 PPSU奶瓶 330ml", names(search).get(0));
		search(search, "尿不湿");
		waitFor(() -> names(search).isEmpty() && shows(search, "没有找到相关产品") != null);
	}

	private static void search(Activity screen, String words) {
		EditText box = (EditText) screen.findViewById(R.id.et_product_all_select);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The product names the screen's list shows, in order. */
	private static List<String> names(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) screen.findViewById(R.id.xlistview)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Entity_Product_List) {
				out.add(((Entity_Product_List) rows.getItem(i)).getName());
			}
		}
		return out;
	}

	/** The content of the pop-up window shown last. */
	private static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The visible text view of the screen showing this text, or null. */
	private static TextView shows(Activity screen, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(screen.getWindow().getDecorView(), text);
	}

	private static void tap(Activity screen, String text) {
		tap(screen.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the text as a finger would: its nearest clickable holder, or the list row it is in. */
	private static void tap(View root, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(root, text);
		if (v == null) {
			fail("nothing shows " + text);
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

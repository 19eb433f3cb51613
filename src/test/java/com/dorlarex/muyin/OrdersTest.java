/*
 * Drives the app's ordering, voucher, payment, balance, order-list, lucky-draw and points-mall
 * screens under Robolectric, and checks each outcome both on screen and in the test server's
 * in-memory store. Each test logs in, opens a screen with the shared start/click/follow helpers,
 * waits for the asynchronous replies with waitFor, and then reads the records back through record,
 * lastOrder or vouchers. keepStore and restoreStore bracket every test, so the listed tables start
 * the same each time. Any test that edits the store directly does so while holding the server's
 * data object as a lock.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_Account;
import com.dorlarex.muyin.activity.Activity_AllOrders;
import com.dorlarex.muyin.activity.Activity_BuyMMother;
import com.dorlarex.muyin.activity.Activity_Centre_Myvouchers;
import com.dorlarex.muyin.activity.Activity_Centre_MyvouchersPass;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.Activity_Lucky_Draw;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.activity.Activity_Order_Detail;
import com.dorlarex.muyin.activity.Activity_Score_Shop;
import com.dorlarex.muyin.activity.Activity_SubmitOrder;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Coupons;
import server.Data;

/** Orders and payment: J3, J4, J17-J19, J26, J27, J60. */
public class OrdersTest extends AppTest {

	/**
	 * Copies of the tables taken before each test; restoreStore puts them back.
	 */
	private Map<String, List<JSONObject>> kept;

	/** The tables these tests change; each test leaves them as it found them. */
	@Before
	public void keepStore() throws Exception {
		// Only these six tables are copied, so a test that changes anything else, such as the
		// lottery config, must undo that change itself.
		kept = keepTables("users", "coupons", "orders", "quotes", "lottery_draws", "messages");
	}

	@After
	public void restoreStore() throws Exception {
		// Runs after a failed test too, so a failure in one test does not change the data the next
		// one sees.
		restoreTables(kept);
	}

	@Test
	public void buysAMonthlyCarer() {
		login("13800000003", "123456");
		Intent intent = new Intent().putExtra("serviceId", 4).putExtra("name", "月嫂")
				.putExtra("user", entity(record("users", "uid", 1201), User.class));
		Activity_MateDetails details = start(Activity_MateDetails.class, intent);
		click(details, R.id.nowbuybtn);
		Activity_BuyMMother buy = follow(details, Activity_BuyMMother.class);
		click(buy, R.id.submitbtn);
		// Submitting before a price has been computed is refused with a toast and nothing more.
		assertEquals("请先计算所需金额！", lastToast());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 7);
		((DatePicker) buy.findViewById(R.id.timeyuyue)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The price request is asynchronous, so the assertions wait until the total field has been
		// filled.
		click(buy, R.id.jisuanpricebtn);
		waitFor(() -> text(buy, R.id.allprice).length() > 0);
		assertEquals("11800.0 元", text(buy, R.id.pricetext));
		// The expected fee, 1180.0, is one tenth of the expected price, 11800.0.
		assertEquals("1180.0 元", text(buy, R.id.zhongjieftext));
		click(buy, R.id.submitbtn);
		Activity_ChangerPayMode pay = followWhenStarted(buy, Activity_ChangerPayMode.class);
		JSONObject order = lastOrder(1003);
		assertEquals(1, order.optInt("order_type"));
		assertEquals("1201", order.optJSONArray("items").optJSONObject(0).optString("item_id"));
		// The screen's total is shown as a number followed by " 元", so that suffix is stripped
		// before it is compared with the stored amount.
		assertEquals(Float.parseFloat(text(buy, R.id.allprice).replace(" 元", "")), order.optDouble("actual_amount"), 0.01);
		assertEquals("张秀梅", text(pay, R.id.ordername));
		// The pay screen writes the amount with "元" and no space before it, so a different suffix
		// is removed here.
		assertEquals(order.optDouble("actual_amount"), Double.parseDouble(text(pay, R.id.price).replace("元", "")), 0.01);
	}

	/** J3: a start date changed after the carer's price was computed needs a new price before an order. */
	@Test
	public void aNewStartDateNeedsTheCarersPriceAgain() {
		login("13800000003", "123456");
		Activity_BuyMMother buy = start(Activity_BuyMMother.class,
				new Intent().putExtra("user", entity(record("users", "uid", 1201), User.class)));
		startIn(buy, 7);
		click(buy, R.id.jisuanpricebtn);
		waitFor(() -> text(buy, R.id.allprice).length() > 0);
		// Taken after the first price calculation, so it is whatever order was last stored for
		// user 1003 at that point.
		JSONObject before = lastOrder(1003);
		startIn(buy, 14);
		click(buy, R.id.submitbtn);
		assertEquals("请先计算所需金额！", lastToast());
		assertNull(shadowOf(buy).peekNextStartedActivity());
		// org.json's JSONObject does not override equals, so this passes only if lastOrder still
		// returns the same stored object, meaning no new order was recorded.
		assertEquals(before, lastOrder(1003));
	}

	@Test
	public void ordersAServiceWithAVoucher() throws Exception {
		login("13800000001", "123456");
		JSONObject voucher;
		// The voucher is created in the store under the server's lock, before the order screen
		// asks for vouchers.
		synchronized (server.data()) {
			voucher = Coupons.grant(server.data(), 1001, "摄影抵扣", 300, 1, 0, 0);
			voucher.put("sid", 1105);
		}
		Activity_SubmitOrder submit = submitOrder(1);
		// The screen is expected to pick the granted 300 voucher itself and show 688 as the amount
		// left to pay.
		assertEquals("￥300.0", text(submit, R.id.coupontext));
		assertEquals("￥688.0", text(submit, R.id.paid_amount));
		click(submit, R.id.submitbtn);
		Activity_ChangerPayMode pay = followWhenStarted(submit, Activity_ChangerPayMode.class);
		JSONObject order = lastOrder(1001);
		assertEquals(688, order.optDouble("actual_amount"), 0.001);
		assertEquals(voucher.optInt("coupon_id"), order.optInt("coupon_id"));
		// The voucher's business_id has to match the new order's number, so the voucher is linked
		// to this order.
		assertEquals(order.optString("order_no"), voucher.optString("business_id"));
		assertEquals("新生儿上门拍摄套餐", text(pay, R.id.ordername));
		assertEquals("688元", text(pay, R.id.price));
	}

	@Test
	public void expiredVoucherIsNotOffered() throws Exception {
		login("13800000001", "123456");
		synchronized (server.data()) {
			JSONObject expired = Coupons.grant(server.data(), 1001, "过期大额券", 900, 1, 0, 0);
			// The end date is put 86400 units before Data.now(), so the voucher's validity has
			// already run out.
			expired.put("end_date", Data.now() - 86400);
		}
		Activity_SubmitOrder submit = submitOrder(1);
		// Only checks that the large expired voucher is not the one shown, and does not say which
		// voucher is shown instead.
		assertNotEquals("￥900.0", text(submit, R.id.coupontext));
	}

	@Test
	public void paysFromTheBalance() {
		login("13800000001", "123456");
		setBalance(1001, 500);
		Activity_ChangerPayMode pay = payScreenForNewOrder(3);
		JSONObject order = lastOrder(1001);
		double amount = order.optDouble("actual_amount");
		// Picks the balance payment option before paying.
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		waitFor(pay::isFinishing);
		assertEquals("支付成功!", lastToast());
		// The order object was read before paying, so this check relies on lastOrder giving the
		// stored record itself and not a copy.
		assertEquals(2, order.optInt("status"));
		// With a balance of 500, the new balance must be 500 minus the order amount.
		assertEquals(500 - amount, record("users", "uid", 1001).optDouble("balance"), 0.001);
	}

	@Test
	public void refusesABalanceTooSmall() {
		login("13800000001", "123456");
		setBalance(1001, 10);
		Activity_ChangerPayMode pay = payScreenForNewOrder(3);
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		waitFor(() -> "您的账号余额不足，请到个人中心我的账号进行充值".equals(lastToast()));
		// A refused payment keeps the pay screen open, leaves the order at status 1 and keeps the
		// balance at 10.
		assertFalse(pay.isFinishing());
		assertEquals(1, lastOrder(1001).optInt("status"));
		assertEquals(10, record("users", "uid", 1001).optDouble("balance"), 0.001);
	}

	@Test
	public void weChatAndAlipayAnswerUnpaid() {
		login("13800000001", "123456");
		Activity_ChangerPayMode pay = payScreenForNewOrder(3);
		click(pay, R.id.weichatpaylinea);
		click(pay, R.id.paybtn);
		// WeChat payment goes through WXPayEntryActivity, whose result dialog reports a cancelled
		// operation, and the order stays unpaid.
		followWhenStarted(pay, WXPayEntryActivity.class);
		waitFor(() -> dialogText() != null);
		assertEquals("取消操作成功！", dialogText());
		assertEquals(1, lastOrder(1001).optInt("status"));

		// Clears the first dialog. Otherwise dialogText() would return it at once and the Alipay
		// wait below would pass before the new dialog appeared.
		ShadowDialog.reset();
		Activity_ChangerPayMode again = payScreenForNewOrder(3);
		click(again, R.id.lineaalipayradiobtn);
		click(again, R.id.paybtn);
		waitFor(() -> dialogText() != null);
		assertEquals("取消操作成功！", dialogText());
		assertEquals(1, lastOrder(1001).optInt("status"));
	}

	@Test
	public void showsTheBalanceAndARechargeStaysUnpaid() {
		login("13800000001", "123456");
		setBalance(1001, 320);
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.dimensioncode);
		Activity_Account account = follow(centre, Activity_Account.class);
		waitFor(() -> text(account, R.id.usermorery).length() > 0);
		// The balance label ends in "元", which is removed before the value is parsed.
		assertEquals(320, Double.parseDouble(text(account, R.id.usermorery).replace("元", "")), 0.001);
		type(account, R.id.pricenum, "100");
		click(account, R.id.lineaalipayradiobtn);
		click(account, R.id.mastpaybtn);
		waitFor(() -> dialogText() != null);
		assertEquals("取消操作成功！", dialogText());
		JSONObject order = lastOrder(1001);
		// A recharge is stored as an order of type 3, and it stays unpaid at status 1 without
		// changing the balance.
		assertEquals(3, order.optInt("order_type"));
		assertEquals(1, order.optInt("status"));
		assertEquals(320, record("users", "uid", 1001).optDouble("balance"), 0.001);
	}

	@Test
	public void listsMyOrdersAndCancelsAnUnpaidOne() {
		login("13800000001", "123456");
		payScreenForNewOrder(3);
		JSONObject order = lastOrder(1001);
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.myorder);
		Activity_AllOrders orders = follow(centre, Activity_AllOrders.class);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		// The order list loads asynchronously, so the filters are used only once the first rows
		// have arrived.
		waitFor(() -> orders(list).size() > 0);
		click(orders, R.id.tv_right);
		View panel = orders.findViewById(R.id.ordersubjectlinea);
		// The filter buttons are found by their tag. Tag "2" should leave only rows with status 2.
		panel.findViewWithTag("2").performClick();
		waitFor(() -> orders(list).size() > 0 && orders(list).stream().allMatch(o -> o.getStatus() == 2));
		click(orders, R.id.tv_right);
		panel.findViewWithTag("1").performClick();
		// After filtering on tag "1", the first row is expected to be the order just placed, which
		// also shows the list has reloaded.
		waitFor(() -> orders(list).size() > 0 && orders(list).get(0).getOrder_no().equals(order.optString("order_no")));
		assertTrue(orders(list).stream().allMatch(o -> o.getStatus() == 1));
		list.performItemClick(null, 0, 0);
		Activity_Order_Detail detail = follow(orders, Activity_Order_Detail.class);
		assertEquals("待付款", text(detail, R.id.tv_order_detail_nums));
		assertEquals("婴儿游泳体验课", text(detail, R.id.tv_order_detail_name));
		click(detail, R.id.btn_order_sure);
		Activity_ChangerPayMode pay = follow(detail, Activity_ChangerPayMode.class);
		assertEquals("婴儿游泳体验课", text(pay, R.id.ordername));
		// The cancel button is clicked on the detail screen, which is still alive under the pay
		// screen opened from it.
		click(detail, R.id.btn_order_canncel);
		waitFor(detail::isFinishing);
		assertEquals("订单取消成功!", lastToast());
		// Cancelling moves the order to status 3. This is read from the object fetched before the
		// list was opened.
		assertEquals(3, order.optInt("status"));
	}

	@Test
	public void aPaidOrderCannotBeCancelled() {
		login("13800000001", "123456");
		setBalance(1001, 500);
		payScreenForNewOrder(3);
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.myorder);
		Activity_AllOrders orders = follow(centre, Activity_AllOrders.class);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		waitFor(() -> orders(list).size() > 0);
		list.performItemClick(null, 0, 0);
		Activity_Order_Detail detail = follow(orders, Activity_Order_Detail.class);
		click(detail, R.id.btn_order_sure);
		Activity_ChangerPayMode pay = follow(detail, Activity_ChangerPayMode.class);
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		// Paying from the detail screen hides the operations panel there once the paid state comes
		// back.
		waitFor(() -> detail.findViewById(R.id.ll_order_operation).getVisibility() == View.GONE);
		assertEquals("已支付", text(detail, R.id.tv_order_detail_nums));
		assertFalse(detail.findViewById(R.id.btn_order_canncel).isShown());
		// a cancel sent before the screen caught up is refused
		click(detail, R.id.btn_order_canncel);
		waitFor(() -> "订单取消失败!".equals(lastToast()));
		// The refused cancel leaves the order paid, at status 2.
		assertEquals(2, lastOrder(1001).optInt("status"));
	}

	@Test
	public void showsMyVouchersTheExpiredOnesAndTheRules() throws Exception {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.my_centre_vouchers);
		Activity_Centre_Myvouchers vouchers = follow(centre, Activity_Centre_Myvouchers.class);
		ListView list = (ListView) vouchers.findViewById(R.id.xlistview);
		waitFor(() -> list.getAdapter() != null);
		// The first list holds only usable vouchers, so the expired 500 one must not appear in it.
		List<String> usable = rows(list);
		assertTrue(usable.toString(), usable.contains("满1000减80卷"));
		assertFalse(usable.contains("满500减50卷"));
		click(vouchers, R.id.tv_centre_myvouchers_rule);
		assertEquals(View.VISIBLE, vouchers.findViewById(R.id.webviewlinea).getVisibility());
		// The rules are read from the URL the WebView last loaded, and the page is then fetched
		// directly to check its text.
		String rules = shadowOf((android.webkit.WebView) vouchers.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(NetAddress.WEB_HOME_URL + "help/vouchers_rules", rules);
		assertTrue(fetchKeepingCookies(rules).contains("每个订单限用一张优惠券"));
		click(vouchers, R.id.okbtn);
		click(vouchers, R.id.tv_select_vouchers);
		Activity_Centre_MyvouchersPass expired = follow(vouchers, Activity_Centre_MyvouchersPass.class);
		ListView passList = (ListView) expired.findViewById(R.id.xlistview);
		waitFor(() -> passList.getAdapter() != null);
		assertTrue(rows(passList).contains("满500减50卷"));
	}

	@Test
	public void aLuckyDrawPrizeBecomesAVoucher() throws Exception {
		JSONObject lottery;
		double lose;
		synchronized (server.data()) {
			// Earlier draws by user 1003 are removed, so the record found after drawing is the new
			// one.
			server.data().table("lottery_draws").removeIf(d -> d.optString("uid").equals("1003"));
			lottery = server.data().config().getJSONObject("lottery");
			lose = lottery.getDouble("lose_weight");
			// A lose weight of 0 is set so the draw should give a prize. The old value is kept to
			// be put back in the finally block.
			lottery.put("lose_weight", 0);
		}
		try {
			login("13800000003", "123456");
			FragmentOne home = start(FragmentOne.class, null);
			// The home fragment opens the lucky draw screen on its own, so the test follows it
			// instead of clicking.
			Activity_Lucky_Draw draw = followWhenStarted(home, Activity_Lucky_Draw.class);
			int before = vouchers(1003);
			click(draw, R.id.buttonchouj);
			waitFor(() -> draw.findViewById(R.id.choujviewsu).getVisibility() == View.VISIBLE);
			JSONObject prize = record("lottery_draws", "uid", "1003");
			assertEquals(String.valueOf(prize.optInt("amount")), text(draw, R.id.choujprice));
			// A winning draw has to add exactly one voucher for the user.
			assertEquals(before + 1, vouchers(1003));
		} finally {
			// The lottery config is not among the kept tables, so its lose weight is restored here
			// even when the test fails.
			synchronized (server.data()) {
				lottery.put("lose_weight", lose);
			}
		}
	}

	@Test
	public void opensThePointsMallForTheUser() throws Exception {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.centre_integral_mall);
		Activity_Score_Shop shop = follow(centre, Activity_Score_Shop.class);
		String url = shadowOf((android.webkit.WebView) shop.findViewById(R.id.wv_score_shop)).getLastLoadedUrl();
		String page = fetchKeepingCookies(url);
		// The mall page is fetched with the session cookies and must show the points total stored
		// for user 1001.
		assertTrue(page, page.contains("我的积分：" + record("users", "uid", 1001).optInt("integral_sum")));
		assertTrue(page.contains("婴儿湿巾 80抽"));
	}

	// helpers

	private static JSONObject record(String table, String key, Object value) {
		// Reads one record, matched on key and value, from the server store through the stored
		// helper.
		return stored(() -> server.data().find(table, key, value));
	}

	private static <T> T entity(JSONObject record, Class<T> type) {
		// Turns a store record into an app entity by passing its JSON text through the app's own
		// parser.
		return HttpUtils.getPerson(record.toString(), type);
	}

	/**
	 * Writes the balance under the store lock and rethrows any failure unchecked, so tests need
	 * not declare it.
	 */
	private static void setBalance(int uid, double balance) {
		synchronized (server.data()) {
			try {
				server.data().user(uid).put("balance", balance);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Picks the start date on the carer's order screen, the days from today. */
	private static void startIn(Activity_BuyMMother buy, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) buy.findViewById(R.id.timeyuyue)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	private static int vouchers(int uid) {
		// The count covers every voucher the user has in the store, expired ones included.
		return stored(() -> server.data().findAll("coupons", "uid", uid).size());
	}

	private static List<Entity_Order> orders(ListView list) {
		List<Entity_Order> rows = new ArrayList<Entity_Order>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Null adapter items are skipped, so only real order rows are returned.
			if (row != null) {
				rows.add((Entity_Order) row);
			}
		}
		return rows;
	}

	/** The text of the pay result dialog shown last, or null. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null both when no dialog has been shown and when the latest dialog has no
		// pay-result text, so waitFor treats either case as not done yet.
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.weixinpaytext);
		return text == null ? null : text.getText().toString();
	}

	/** The first text of every row the list shows. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, and rows without a voucher-type
			// field are left out.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_vouchers_type);
			if (name != null) {
				texts.add(name.getText().toString());
			}
		}
		return texts;
	}

	/** The order screen of a service, opened as its details page opens it, with the voucher shown. */
	private static Activity_SubmitOrder submitOrder(int gid) {
		ServiceEntity service = entity(record("goods", "gid", gid), ServiceEntity.class);
		// The intent carries the same extras as the buy flow above: the category, the name and the
		// service entity.
		Intent intent = new Intent().putExtra("serviceId", service.getGoods_cid())
				.putExtra("name", service.getGoods_name()).putExtra("service", service);
		Activity_MateDetails details = start(Activity_MateDetails.class, intent);
		click(details, R.id.nowbuybtn);
		Activity_SubmitOrder submit = follow(details, Activity_SubmitOrder.class);
		// Returns only after the amount to pay has been filled in, so the voucher choice and price
		// have already come back from the server.
		waitFor(() -> text(submit, R.id.paid_amount).length() > 0);
		return submit;
	}

	/** Orders the service and returns the pay screen the order screen opens. */
	private static Activity_ChangerPayMode payScreenForNewOrder(int gid) {
		Activity_SubmitOrder submit = submitOrder(gid);
		click(submit, R.id.submitbtn);
		return followWhenStarted(submit, Activity_ChangerPayMode.class);
	}

	/** A page as the WebView would load it, following redirects and keeping cookies. */
	private static String fetchKeepingCookies(String url) throws Exception {
		CookieHandler previous = CookieHandler.getDefault();
		// A fresh CookieManager lets cookies set during redirects go with the later requests
		// inside fetch.
		CookieHandler.setDefault(new CookieManager());
		try {
			return fetch(url);
		} finally {
			// The previous handler is put back even if fetch throws, so later tests keep their
			// cookie handling.
			CookieHandler.setDefault(previous);
		}
	}
}

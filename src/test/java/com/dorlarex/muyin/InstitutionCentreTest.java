/*
 * Robolectric tests of an institution's centre screens, reached from the FragmentFour tab while
 * logged in as the agency. Two tests read the sorted row texts of the services and employees lists
 * and check which detail intent a row starts. The other two first have a mother book one of the
 * agency's carers through book, then switch to the agency through openAppointments and tap the
 * booking's row. From there, one test pays 5元 from the balance to reveal the contact and the other
 * cancels the payment. The helpers skip the first and last adapter positions and idle the main
 * looper after taps, so the resulting dialog or activity is there when they return.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_Appointment;
import com.dorlarex.muyin.activity.Activity_Centre_Appointment_Detail;
import com.dorlarex.muyin.activity.Activity_Centre_Appointment_List;
import com.dorlarex.muyin.activity.Activity_Centre_MyEmployees;
import com.dorlarex.muyin.activity.Activity_Centre_Service;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.entity.Entity_Appoint_List;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** J57-J59: an institution's centre: its services, its employees, its appointments. */
public class InstitutionCentreTest extends AppTest {

	/** The 月嫂 / 催乳 agency 爱贝母婴护理中心 (uid 1100, balance 500). */
	private static final String AGENCY = "13800001100";

	@Test
	public void myServicesListsTheInstitutionsGoods() {
		login(AGENCY, "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.wodefuwujigou);
		Activity_Centre_Service services = follow(centre, Activity_Centre_Service.class);
		// Rows are sorted before the comparison so the test does not depend on the order the
		// server returns them in.
		assertEquals("[0-3岁早教体验课, 14天月子餐, 孕妈护理套餐, 月子中心26天标准房]",
				sorted(rows(services, R.id.tv_item_centre_service_name)).toString());
		// Whichever service lands at position 1, the first data row, its sid must be the agency's
		// uid, 1100.
		list(services).performItemClick(null, 1, 0);
		Intent detail = shadowOf(services).getNextStartedActivity();
		assertEquals(Activity_MateDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals("1100", ((ServiceEntity) detail.getSerializableExtra("service")).getSid());
	}

	@Test
	public void myEmployeesListsWhoWorksForTheInstitution() {
		login(AGENCY, "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.wodeyuangongjigou);
		Activity_Centre_MyEmployees employees = follow(centre, Activity_Centre_MyEmployees.class);
		// Employee names carry a 姓名: prefix, and sorting orders the whole strings.
		assertEquals("[姓名: 刘芳, 姓名: 张秀梅, 姓名: 李婷, 姓名: 李春兰, 姓名: 陈敏]",
				sorted(rows(employees, R.id.tv_item_centre_employee_name)).toString());
		list(employees).performItemClick(null, 1, 0);
		Intent detail = shadowOf(employees).getNextStartedActivity();
		assertEquals(Activity_MateDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals("1100", ((User) detail.getSerializableExtra("user")).getSid());
	}

	@Test
	public void aBookingLandsInTheListAndItsContactIsBoughtFromTheBalance() throws Exception {
		// book logs in as the mother and returns the booking id; the agency balance is read after
		// it, before the agency pays.
		int id = book("13900000011");
		double balance = balance("1100");
		Activity_Centre_Appointment_List list = openAppointments();
		tapRow(list, id);
		// For a booking whose contact has not been bought, tapping the row shows a confirm dialog,
		// and its sure button leads on to the pay screen.
		click(ShadowDialog.getLatestDialog(), R.id.btn_sure_appoint_dialog);
		Activity_ChangerPayMode pay = followWhenStarted(list, Activity_ChangerPayMode.class);
		assertEquals("5元", text(pay, R.id.price));
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		// Paying from the balance starts the appointment detail, whose phone field only fills
		// after a server reply, hence the wait below.
		Activity_Centre_Appointment_Detail detail = followWhenStarted(pay, Activity_Centre_Appointment_Detail.class);
		TextView tel = (TextView) detail.findViewById(R.id.tv_centre_appoint_tel);
		waitFor(() -> tel.getText().length() > 0);
		assertEquals("联系手机: 13900000011", tel.getText().toString());
		// Buying one contact takes exactly 5 from the agency's balance.
		assertEquals(balance - 5, balance("1100"), 0.001);

		// once bought, the row opens the details straight away
		Activity_Centre_Appointment_List again = openAppointments();
		// A fresh list is opened so that the row reflects the bought state; tapping it now starts
		// the detail with appoint_id directly, with no dialog.
		tapRow(again, id);
		assertEquals(id, shadowOf(again).getNextStartedActivity().getIntExtra("appoint_id", 0));
	}

	@Test
	public void theContactStaysHiddenWhenThePaymentIsCancelled() throws Exception {
		int id = book("13900000012");
		Activity_Centre_Appointment_List list = openAppointments();
		tapRow(list, id);
		click(ShadowDialog.getLatestDialog(), R.id.btn_sure_appoint_dialog);
		Activity_ChangerPayMode pay = followWhenStarted(list, Activity_ChangerPayMode.class);
		click(pay, R.id.lineaalipayradiobtn);
		// With the Alipay option chosen, paying ends with the pay screen finishing and no next
		// activity, and the test treats that as a cancelled payment.
		click(pay, R.id.paybtn);
		waitFor(pay::isFinishing);
		assertNull(shadowOf(pay).getNextStartedActivity());
		// An empty order_item_no in the stored booking shows that the contact was not bought.
		assertEquals("", appointment(id).getString("order_item_no"));
		// the row still asks to pay before it shows anything
		Dialog asked = ShadowDialog.getLatestDialog();
		// The earlier dialog is kept so the check can tell that the tap shows a new dialog, not
		// the old one.
		tapRow(list, id);
		assertTrue(ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * A mother books the carer 张秀梅 of the agency through the booking screen (J25, started as
	 * the carer's details start it) with her contact phone; answers the booking's id.
	 */
	private static int book(String phone) throws Exception {
		// Each caller passes its own phone number, because the booking is found again by
		// contact_tel at the end.
		login("13800000001", "123456");
		Activity_Appointment form = start(Activity_Appointment.class, new Intent()
				.putExtra("serviceId", 4).putExtra("item_id", 1201).putExtra("sid", "1100"));
		type(form, R.id.edname, "林小雨");
		type(form, R.id.edphone, phone);
		click(form, R.id.getCodeBtn);
		// The code is read from the stub server's record for this phone, so the wait lasts until
		// the SMS request has reached it.
		waitFor(() -> StubServer.lastCode(phone) != null);
		type(form, R.id.edphonecode, StubServer.lastCode(phone));
		click(form, R.id.girlradio);
		type(form, R.id.edadressw, "广州市天河区体育西路1号");
		type(form, R.id.commentyuy, "想先面试");
		click(form, R.id.submitbtn);
		waitFor(form::isFinishing);
		// The lookup runs through stored against the server's appointments table; optInt returns 0
		// if the row has no appoint_id.
		return stored(() -> server.data().find("appointments", "contact_tel", phone).optInt("appoint_id"));
	}

	/** The agency logs in and opens 我的预约 in its centre. */
	private static Activity_Centre_Appointment_List openAppointments() {
		// Clears the stored user id left by book's login before the agency logs in, so the centre
		// opens for the agency.
		PreferenceUtils.remove("user_id");
		login(AGENCY, "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.myyuyuejigou);
		Activity_Centre_Appointment_List list = follow(centre, Activity_Centre_Appointment_List.class);
		// The list gets its adapter only after the server replies; tapRow reads it right away.
		waitFor(() -> list(list).getAdapter() != null);
		return list;
	}

	/** Taps the button of the booking's row. */
	private static void tapRow(Activity_Centre_Appointment_List screen, int id) {
		ListView lv = list(screen);
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			// Rows are matched by the entity's appoint_id rather than by position, and the
			// lookdetials button inside the row is tapped, not the row.
			if (((Entity_Appoint_List) lv.getAdapter().getItem(i)).getAppoint_id() == id) {
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.lookdetials).performClick();
				// Idling the main looper runs the work the click posted, so the dialog or the
				// started activity exists on return.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached only when no data row carries the booking's id.
		throw new AssertionError("no row for booking " + id);
	}

	private static void click(Dialog dialog, int id) {
		// Clicks a view inside a dialog, then idles the main looper like tapRow does.
		dialog.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The texts of the given view in the list's rows, once it has rows. */
	private static List<String> rows(Activity screen, int id) {
		ListView lv = list(screen);
		// More than 2 rows means at least one data row between the first and last positions.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static List<String> sorted(List<String> l) {
		// Sorts in place and returns the same list.
		Collections.sort(l);
		return l;
	}

	private static JSONObject appointment(int id) {
		// Returns the stored booking row found by its id, read through stored.
		return stored(() -> server.data().find("appointments", "appoint_id", id));
	}
}

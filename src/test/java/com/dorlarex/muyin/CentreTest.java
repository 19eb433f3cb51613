package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_AboutUs;
import com.dorlarex.muyin.activity.Activity_Account;
import com.dorlarex.muyin.activity.Activity_AllOrders;
import com.dorlarex.muyin.activity.Activity_Appetitebill;
import com.dorlarex.muyin.activity.Activity_Center_UserData;
import com.dorlarex.muyin.activity.Activity_Centre_Myquestion;
import com.dorlarex.muyin.activity.Activity_Centre_Myvouchers;
import com.dorlarex.muyin.activity.Activity_ColletList;
import com.dorlarex.muyin.activity.Activity_Creilr;
import com.dorlarex.muyin.activity.Activity_FreeBack;
import com.dorlarex.muyin.activity.Activity_Protocol;
import com.dorlarex.muyin.activity.Activity_Score_Shop;
import com.dorlarex.muyin.activity.Activity_UserSttings;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.UpdateEditionActivity;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.service.UpLoadAppService;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class CentreTest extends AppTest {

	@Test
	public void centreSendsLoggedOutUserToLoginThenShowsHerHeaderAndRows() {
		ActivityController<FragmentFour> centre = Robolectric.buildActivity(FragmentFour.class).setup();
		FragmentFour screen = centre.get();
		assertEquals("登录 / 注册", text(screen, R.id.agetext));
		click(screen, R.id.mydatarelinea);
		LoginActivity login = follow(screen, LoginActivity.class);
		assertEquals(1, login.getIntent().getIntExtra("int", 0));
		type(login, R.id.et_tel, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		centre.pause().resume();
		waitFor(() -> text(screen, R.id.agetext).equals("小雨妈妈  怀孕中"));
		assertEquals("积分：500", text(screen, R.id.integraltext));
		// her 3 favourites, 1 open booking, 2 orders
		assertEquals("3 1 2", text(screen, R.id.notetext) + " " + text(screen, R.id.ancwertext) + " "
				+ text(screen, R.id.orderingtext));
		assertEquals(View.GONE, screen.findViewById(R.id.doctor_linealayout1).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.jigou_linealayout).getVisibility());
		int[] rows = { R.id.mydatarelinea, R.id.privatedoctor, R.id.linealist, R.id.doctor_appointment,
				R.id.dimensioncode, R.id.my_centre_vouchers, R.id.centre_integral_mall, R.id.myorder,
				R.id.ll_circle_context, R.id.settings, R.id.declaration };
		Class<?>[] screens = { Activity_Center_UserData.class, Activity_ColletList.class,
				Activity_Appetitebill.class, Activity_Centre_Myquestion.class, Activity_Account.class,
				Activity_Centre_Myvouchers.class, Activity_Score_Shop.class, Activity_AllOrders.class,
				Activity_Creilr.class, Activity_UserSttings.class, Activity_Protocol.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, screen.findViewById(rows[i]).getVisibility());
			click(screen, rows[i]);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void settingsShowAboutTakeFeedbackAndDownloadTheNewVersion() throws Exception {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.declaration);
		Activity_Protocol statement = follow(centre, Activity_Protocol.class);
		assertEquals("e妈妈声明", text(statement, R.id.titletext));
		assertTrue(shadowOf((WebView) statement.findViewById(R.id.webshenm)).getLastLoadedUrl()
				.endsWith("/web/Help/statement"));
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		click(settings, R.id.layoutaboutus);
		assertEquals("关于我们", text(follow(settings, Activity_AboutUs.class), R.id.titletext));
		click(settings, R.id.layoutfreeback);
		Activity_FreeBack feedback = follow(settings, Activity_FreeBack.class);
		type(feedback, R.id.freebacktext, "希望增加夜间客服");
		type(feedback, R.id.phonetext, "13800000001");
		click(feedback, R.id.tv_right);
		waitFor(feedback::isFinishing);
		JSONObject stored = server.data().find("feedback", "content", "希望增加夜间客服");
		assertEquals("1001 13800000001", stored.getString("uid") + " " + stored.getString("contact"));

		// the version check finds 2.0.0; 立即更新 has the service download the package
		Application app = RuntimeEnvironment.getApplication();
		UpLoadAppService service = Robolectric.buildService(UpLoadAppService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, UpLoadAppService.class), service.onBind(null));
		click(settings, R.id.checkednewsoft);
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		UpdateEditionActivity update = follow(settings, UpdateEditionActivity.class);
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_update).performClick();
		assertTrue(update.isFinishing());
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// the installer gets the file through the app's FileProvider ("files" = the files folder)
		String path = install[0].getData().getPath();
		assertEquals("/files/download/muyin-2.0.0.apk", path);
		assertTrue(Arrays.equals(server.data().file("muyin-2.0.0.apk").bytes, java.nio.file.Files
				.readAllBytes(new File(app.getFilesDir(), path.substring(7)).toPath())));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the settings screen under Robolectric against the local server that is started before
 * each test. openSettings logs in through LoginTest's helpers, builds the main menu, then calls
 * tapSettings. tapSettings captures the intent started for a result and builds
 * SystemSettingActivity from it. returnToMain passes the finished settings screen's result code
 * and intent back to that same main menu, so it must run after the settings screen closes and
 * before anything is checked on main. The field helper reads private state by reflection;
 * VersionTest uses it too.
 */
package com.ralviria.carmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.ralviria.carmanage.activity.ClauseActivity;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.ServerOnLineActivity;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.data.DataPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Settings switches, log out and change user; share and customer service; clause; service guide. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * The main menu from the latest openSettings; tapSettings and returnToMain act on it, so
	 * openSettings has to run before either.
	 */
	MainActivity main;

	@Before
	public void setUp() {
		// Login and every later request in these tests go to this server, so it must be up before
		// anything is built.
		AppTestSupport.startServer();
	}

	/** Logs in, opens the main menu and taps its settings entry; the menu stays in {@link #main}. */
	SystemSettingActivity openSettings(String account, String password) {
		// A fresh Login screen is filled in and submitted, and the main menu is built from the
		// intent that login started, keeping its extras.
		main = Robolectric.buildActivity(MainActivity.class, LoginTest.logIn(LoginTest.openLogin(), account, password))
				.setup().get();
		return tapSettings();
	}

	SystemSettingActivity tapSettings() {
		main.findViewById(R.id.setting).performClick();
		// The settings entry must be started for a result with request code 904; otherwise there
		// would be no result for returnToMain to hand back.
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(904, settings.requestCode);
		return AppTestSupport.assertUsable(Robolectric.buildActivity(SystemSettingActivity.class, settings.intent).setup().get());
	}

	/** Hands the settings screen's result back to the main menu. */
	void returnToMain(Activity settings) {
		assertTrue(settings.isFinishing());
		// The request intent names SystemSettingActivity, so Robolectric pairs it with the earlier
		// startActivityForResult and main receives its request code.
		shadowOf(main).receiveResult(new Intent(main, SystemSettingActivity.class), shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
	}

	@Test
	public void switchesAreSavedAndLogOutEndsTheAppWhileChangeUserReturnsToAnEmptyLogin() {
		SystemSettingActivity settings = openSettings("admin@fleetco", "admin123");
		CheckBox sound = (CheckBox) settings.findViewById(R.id.alarmSet);
		CheckBox vibrate = (CheckBox) settings.findViewById(R.id.vibrateSet);
		// On this login the sound switch starts checked, so one click turns it off, and the toast
		// names the new state.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertEquals("提醒声音关闭", ShadowToast.getTextOfLatestToast());
		vibrate.performClick();
		assertEquals("提醒震动关闭", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.toPre).performClick();
		returnToMain(settings);
		assertFalse(main.isFinishing());

		settings = tapSettings();
		// This is a new SystemSettingActivity instance. Both switches reading unchecked shows the
		// choices were kept outside the activity.
		assertFalse(((CheckBox) settings.findViewById(R.id.alarmSet)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.vibrateSet)).isChecked());
		settings.findViewById(R.id.login_out_btn).performClick();
		// In the log-out dialog, the aaaa button ends the app: main finishes, yet the saved login
		// account is kept.
		ShadowDialog.getLatestDialog().findViewById(R.id.aaaa).performClick();
		returnToMain(settings);
		assertTrue(main.isFinishing());
		assertEquals("admin@fleetco", DataPreferences.getInstance(RuntimeEnvironment.getApplication()).getLoginAccount());

		settings = openSettings("admin@fleetco", "admin123");
		settings.findViewById(R.id.login_out_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppTestSupport.assertUsable(dialog.getWindow().getDecorView(), "LogoutConfirm");
		// The bbbb button changes user. Main also finishes, but it starts Login with an empty
		// account field, and the saved login user is cleared.
		dialog.findViewById(R.id.bbbb).performClick();
		returnToMain(settings);
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.accountAndCompanyET)).getText().toString());
		assertEquals("", DataPreferences.getInstance(RuntimeEnvironment.getApplication()).getLoginUser());
	}

	@Test
	public void shareGoesThroughTheStandInsAndCustomerServiceDials() throws Exception {
		SystemSettingActivity settings = openSettings("employee@fleetco", "emp123");
		settings.findViewById(R.id.shareLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppTestSupport.assertUsable(popup.getContentView(), "SharePopup");

		// The messaging app is not installed on the test device, so this share entry shows a toast
		// and starts a browser view intent instead.
		popup.getContentView().findViewById(R.id.weixin).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://weixin.qq.com/m", browser.getDataString());

		popup.getContentView().findViewById(R.id.yixin).performClick();
		// Reflection goes from the activity's yxAPI down to its last request's message. The checks
		// on the title and the non-empty thumbnail bytes show the share was built with an image.
		Object yixin = field(settings, "yxAPI");
		Object request = field(yixin, "lastReq");
		Object message = field(request, "message");
		assertEquals("车管专家", field(message, "title"));
		assertTrue(((byte[]) field(message, "thumbData")).length > 0);

		settings.findViewById(R.id.customerServiceLayout).performClick();
		Intent dial = shadowOf(settings).getNextStartedActivity();
		// ACTION_DIAL only fills the dialer, so the test can check the number without any call
		// being placed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void privacyClauseAndServiceGuideOpenTheirPages() {
		SystemSettingActivity settings = openSettings("driver@fleetco", "drv123");
		settings.findViewById(R.id.ll_clause).performClick();
		ClauseActivity clause = AppTestSupport.assertUsable(Robolectric
				.buildActivity(ClauseActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get());
		WebView page = (WebView) clause.findViewById(R.id.webview);
		assertEquals("http://www.fleet.example/privacy/privacy.html", shadowOf(page).getLastLoadedUrl());
		clause.findViewById(R.id.toPre).performClick();
		assertTrue(clause.isFinishing());

		settings.findViewById(R.id.serverLayout).performClick();
		ServerOnLineActivity guide = AppTestSupport.assertUsable(Robolectric
				.buildActivity(ServerOnLineActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get());
		WebView guidePage = (WebView) guide.findViewById(R.id.detail_webView);
		// The service guide's address is built from the carmanage.server system property, so the
		// page is expected from the same local server.
		assertEquals("http://" + System.getProperty("carmanage.server") + "/ServiceCommit.htm",
				shadowOf(guidePage).getLastLoadedUrl());
	}

	/**
	 * Searches for the field from the object's runtime class up through its superclasses, so
	 * fields declared in a parent class are found. setAccessible lets private fields be read. If
	 * the search passes Object without a match, it throws NoSuchFieldException with the name.
	 */
	static Object field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> type = owner.getClass();
		while (type != null) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}

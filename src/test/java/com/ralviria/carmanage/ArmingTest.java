/*
 * Drives the arming screen end to end under Robolectric against the test fleet server, checking
 * its input rules and the command it sends. The test reaches the screen from the main menu by way
 * of settings, then submits three times: with no car, with a car but no time, and with both. Each
 * refusal is read from the latest toast. The success is read from the server's stored commands
 * rather than from the screen. Each test starts from a fresh server.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.CarRecordTest.text;
import static com.ralviria.carmanage.CarRecordTest.type;
import static com.ralviria.carmanage.CarTreeTest.forResult;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralviria.carmanage.activity.BufangActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.server.FleetServer;
import com.ralviria.carmanage.server.FleetState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Arming (布防) a car for a time, recorded by the server as a command. */
@RunWith(AppTestRunner.class)
public class ArmingTest {

	@Before
	public void setUp() {
		// Each test gets its own server start, so the command checked at the end can only come
		// from this test's submit.
		AppTestSupport.startServer();
	}

	@Test
	public void armingNeedsACarAndATimeAndIsRecordedForTheCar() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.setting).performClick();
		// The settings click starts settings for a result, so the test builds that screen from the
		// intent that forResult finds for request code 904.
		SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class, forResult(main, 904).intent)
				.setup().get();
		setting.findViewById(R.id.bufangLayout).performClick();
		BufangActivity arming = AppTestSupport.assertUsable(next(setting, BufangActivity.class));
		arming.findViewById(R.id.bt_submit).performClick();
		// A submit with no car is refused before any request goes out, so the toast is already
		// there and no wait is needed.
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

		// A one-element array lets the lambda store the popup, because Java lambdas may only
		// capture effectively final locals.
		PopupWindow[] popup = { null };
		// The car list may still be loading, so the tap is repeated on each poll until the private
		// popupWindow field holds a popup that is showing.
		waitUntil(() -> {
			arming.findViewById(R.id.tv_bfcar).performClick();
			popup[0] = (PopupWindow) MapTestSupport.field(arming, "popupWindow");
			return popup[0] != null && popup[0].isShowing();
		});
		AppTestSupport.assertUsable(popup[0].getContentView(), "BufangCarPopup");
		ListView cars = (ListView) popup[0].getContentView().findViewById(R.id.listview);
		int row = -1;
		// There is no break, so row ends as the last match. If nothing matches, row stays -1 and
		// the getView call below fails.
		for (int i = 0; i < cars.getAdapter().getCount(); i++) {
			if (cars.getAdapter().getItem(i).toString().contains("苏A23456")) {
				row = i;
			}
		}
		// A fresh row view is built for the click because the ListView's own children are not laid
		// out in this test.
		cars.performItemClick(cars.getAdapter().getView(row, null, cars), row, row);
		assertEquals("苏A23456", text(arming, R.id.tv_bfcar));
		arming.findViewById(R.id.bt_submit).performClick();
		assertEquals("请设置布防时间", ShadowToast.getTextOfLatestToast());

		type(arming, R.id.et_bftime, "30");
		arming.findViewById(R.id.bt_submit).performClick();
		// Success is only known after the server has answered, so the test polls for the toast
		// instead of reading the latest one.
		waitUntil(() -> ShadowToast.showedToast("设置成功"));
		List<JsonObject> commands = FleetServer.start().state().list("Commands");
		// The server appends commands, so the last entry is the one this submit sent.
		JsonObject sent = commands.get(commands.size() - 1);
		assertEquals("801", FleetState.text(sent, "CmdId"));
		assertEquals("CAR02", FleetState.text(sent, "CarId"));
		// The typed time of 30 appears as the last field of Para.
		assertEquals("1,64003,30", FleetState.text(sent, "Para"));
	}
}

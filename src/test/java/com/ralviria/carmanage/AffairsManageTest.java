/*
 * Tests the car-affairs menu reached from the main menu: the rows each role sees, the counters
 * filled from the server, the cancelled-list shortcut and the visitor's refusal. openAffairs is
 * the shared entry point, and other tests use it too. It logs in, or takes the visitor button when
 * the account is null, then builds MainActivity from the intent the login started. It then taps
 * the car-admin row and builds AffairsManageActivity from the intent that tap started. Screens are
 * built by hand from the recorded intents because Robolectric only records a started activity and
 * does not launch it.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarOrderListActivity2;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The car-affairs menu from the main menu: rows per role, the visitor, counters from the server. */
@RunWith(AppTestRunner.class)
public class AffairsManageTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	static AffairsManageActivity openAffairs(String account, String password) {
		Login login = LoginTest.openLogin();
		Intent main;
		// A null account takes the visitor path. The experience button finishes the login screen
		// itself, so the test waits for finishing before it reads the intent that was started.
		if (account == null) {
			login.findViewById(R.id.immediately_experience_btn).performClick();
			waitUntil(() -> login.isFinishing());
			main = shadowOf(login).getNextStartedActivity();
		} else {
			main = LoginTest.logIn(login, account, password);
		}
		// setup() runs the lifecycle through resume, so the click listeners are attached and the
		// server requests have been sent.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.caradminlayout).performClick();
		Intent affairs = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(AffairsManageActivity.class, affairs).setup().get();
	}

	@Test
	public void deptleaderSeesTheCountersAndOpensTheCancelledList() {
		AffairsManageActivity affairs = openAffairs("deptleader@fleetco", "dept123");
		TextView todo = (TextView) affairs.findViewById(R.id.todoNumBtn);
		TextView doing = (TextView) affairs.findViewById(R.id.doingNumBtn);
		waitUntil(() -> "4".equals(doing.getText().toString()));
		AppTestSupport.assertUsable(affairs);
		assertEquals("1", todo.getText().toString());
		assertEquals(View.VISIBLE, todo.getVisibility());
		assertEquals(View.VISIBLE, affairs.findViewById(R.id.sqyc).getVisibility());
		assertEquals(View.GONE, affairs.findViewById(R.id.wxby).getVisibility());

		affairs.findViewById(R.id.cancleLayout).performClick();
		// The cancelled list is started for a result, so its intent comes from the for-result
		// record; the value 3 for selectedPage is what the menu passes for it.
		Intent list = shadowOf(affairs).getNextStartedActivityForResult().intent;
		assertEquals(CarOrderListActivity2.class.getName(), list.getComponent().getClassName());
		assertEquals(3, list.getExtras().getInt("selectedPage"));
	}

	@Test
	public void driverGetsRepairAndOvertimeAndTheVisitorIsRefusedTheCarApplication() {
		AffairsManageActivity driver = openAffairs("driver@fleetco", "drv123");
		assertEquals(View.GONE, driver.findViewById(R.id.sqyc).getVisibility());
		assertEquals(View.VISIBLE, driver.findViewById(R.id.wxby).getVisibility());
		assertEquals(View.VISIBLE, driver.findViewById(R.id.jbsb).getVisibility());
		TextView todo = (TextView) driver.findViewById(R.id.todoNumBtn);
		waitUntil(() -> "1".equals(todo.getText().toString()));

		// Starting the server again resets its records and the app's singletons before the visitor
		// session opens within the same test.
		AppTestSupport.startServer();
		AffairsManageActivity visitor = openAffairs(null, null);
		assertEquals(View.GONE, visitor.findViewById(R.id.wxby).getVisibility());
		assertEquals(View.GONE, visitor.findViewById(R.id.jbsb).getVisibility());
		visitor.findViewById(R.id.sqyc).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The visitor gets the refusal dialog instead of the car application form, and no activity
		// is started.
		assertEquals("对不起,您没有查看该模块的权限", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(visitor).getNextStartedActivity());
	}
}

/*
 * Logs in as the department leader and checks two parts of the main menu. The task badge shows the
 * sum of the user's to-do and doing tasks. The banner about unbound cars stays hidden until the
 * LoginService started at login is run by hand, and hides again when its delete icon is tapped.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.service.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The task badge and the unbound-car banner that LoginService raises after login. */
@RunWith(AppTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void badgeShowsTheUsersToDoAndDoingTasksAndTheBannerWarnsOfUnboundCars() {
		Login login = LoginTest.openLogin();
		Intent main = LoginTest.logIn(login, "deptleader@fleetco", "dept123");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Button badge = (Button) activity.findViewById(R.id.affairsCountBtn);
		// the seed holds 1 to-do and 4 doing tasks for this user
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("5", badge.getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records started services without running them, so the test takes the
		// recorded intent. It checks that the intent targets LoginService and later runs that
		// service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LoginService.class.getName(), service.getComponent().getClassName());
		View banner = activity.findViewById(R.id.layoutDesc);
		assertEquals(View.GONE, banner.getVisibility());
		// create followed by startCommand runs the service as a real start would. The banner shows
		// asynchronously, so the test waits for it.
		Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);

		activity.findViewById(R.id.imgDelete).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}
}

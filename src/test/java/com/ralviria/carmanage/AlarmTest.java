/*
 * Tests the alarm screens: badges counted from pushed messages and cleared once their list is
 * read, alarm switches saved per user, and the paged, car-filtered list of one alarm type.
 * openAlarms logs in and opens the alarm types screen. push delivers a broadcast the way an
 * arriving JPush message would. The two pull methods fake the drag gestures that the
 * pull-to-refresh list reacts to. A screen started for a result is built from its recorded intent,
 * and its result is fed back with receiveResult, because Robolectric does not carry out that round
 * trip itself.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AlarmInfoActivity;
import com.ralviria.carmanage.activity.AlarmMapActivity;
import com.ralviria.carmanage.activity.AlarmTypesActivity;
import com.ralviria.carmanage.activity.CarListActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemNewsActivity;
import com.ralviria.domain.MsgAlarminfoDomainNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The alarm overview with its badges, the alarm switches, and the paged alarm list of one type. */
@RunWith(AppTestRunner.class)
public class AlarmTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Each call logs in again and builds a new MainActivity, so a second call in the same test
	 * sees whatever the earlier session left stored.
	 */
	static AlarmTypesActivity openAlarms(String account, String password) {
		Intent main = LoginTest.logIn(LoginTest.openLogin(), account, password);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.news).performClick();
		return Robolectric.buildActivity(AlarmTypesActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Builds the broadcast that a received JPush message produces: the message-received action,
	 * the app's category, and a JSON extra that carries the alarm type code.
	 */
	static void push(String alarmCode) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory("com.ralviria.carmanage.activity");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"alarmType\":\"" + alarmCode + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before push returns, so each message is
		// counted before the next push or screen runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Drags the list by dy pixels (up when negative) and lets it go. */
	static void pull(PullToRefreshListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		// An upward drag starts low, at y 300, and a downward one starts near the top, at y 10.
		// With dy of -600, the moves run from 300 down to -300.
		float y = dy < 0 ? 300 : 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves, 10 ms apart and each a tenth of dy further on, make a gradual drag. For dy
		// 600 from y 10, the points are 70, 130 and so on up to 610.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		// The release lands at the full distance, 120 ms after the press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	@Test
	public void pushedAlarmsShowAsBadgesUntilTheirListIsRead() {
		// The asserts below show that code 0 feeds the overspeed badge, 301 the fire badge and
		// 40003 the system news count. The pushes come before login, so the counts have to carry
		// into the new session.
		push("0");
		push("0");
		push("301");
		push("40003");
		push("40003");
		AlarmTypesActivity types = openAlarms("admin@fleetco", "admin123");
		Button overSpeed = (Button) types.findViewById(R.id.overSpeedAlarmCountBtn);
		Button fire = (Button) types.findViewById(R.id.fireAlarmCountBtn);
		// The badges fill after the screen loads, so the test waits for the overspeed count of
		// two.
		waitUntil(() -> "2".equals(overSpeed.getText().toString()));
		AppTestSupport.assertUsable(types);
		assertEquals(View.VISIBLE, overSpeed.getVisibility());
		assertEquals("1", fire.getText().toString());
		// A type with no pushed alarm keeps its badge invisible.
		assertEquals(View.INVISIBLE, types.findViewById(R.id.alarmCount5).getVisibility());

		types.findViewById(R.id.overSpeedLayout).performClick();
		ShadowActivity.IntentForResult list = shadowOf(types).getNextStartedActivityForResult();
		AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class, list.intent).setup().get();
		// Leaving the list finishes it with a result. Handing that result to the types screen is
		// what hides the overspeed badge.
		info.findViewById(R.id.toPre).performClick();
		assertTrue(info.isFinishing());
		shadowOf(types).receiveResult(list.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals(View.INVISIBLE, overSpeed.getVisibility());

		// the system news: read when their list is left
		Button news = (Button) types.findViewById(R.id.systemNewsCount);
		// The two 40003 pushes show as two system news items.
		assertEquals("2", news.getText().toString());
		types.findViewById(R.id.systemNewsLayout).performClick();
		ShadowActivity.IntentForResult newsList = shadowOf(types).getNextStartedActivityForResult();
		SystemNewsActivity read = Robolectric.buildActivity(SystemNewsActivity.class, newsList.intent).setup().get();
		read.findViewById(R.id.toPre).performClick();
		shadowOf(types).receiveResult(newsList.intent, shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
		assertEquals(View.INVISIBLE, news.getVisibility());

		// A fresh session still shows the unread fire badge, while overspeed and news stay
		// cleared, so reading is remembered beyond the screen.
		AlarmTypesActivity again = openAlarms("admin@fleetco", "admin123");
		Button fireAgain = (Button) again.findViewById(R.id.fireAlarmCountBtn);
		waitUntil(() -> "1".equals(fireAgain.getText().toString()));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.overSpeedAlarmCountBtn).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.systemNewsCount).getVisibility());
	}

	@Test
	public void switchesAreSavedPerUserAndShownAgain() {
		AlarmTypesActivity types = openAlarms("admin@fleetco", "admin123");
		CheckBox overSpeed = (CheckBox) types.findViewById(R.id.alarmSet1);
		// The switch becomes checked only once the saved settings have loaded.
		waitUntil(() -> overSpeed.isChecked());
		// After the first right-button tap the switch is still shown. After unchecking, the second
		// tap saves, and the test waits for the 设置成功 toast.
		types.findViewById(R.id.rightButton).performClick();
		assertEquals(View.VISIBLE, overSpeed.getVisibility());
		overSpeed.setChecked(false);
		types.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> ShadowToast.showedToast("设置成功"));
		// A switched-off type shows its off description on the types screen.
		assertEquals(View.VISIBLE, types.findViewById(R.id.overSpeedShowDescTxt).getVisibility());

		AlarmTypesActivity again = openAlarms("admin@fleetco", "admin123");
		TextView offText = (TextView) again.findViewById(R.id.overSpeedShowDescTxt);
		waitUntil(() -> offText.getVisibility() == View.VISIBLE);
		// After reopening, only the unchecked switch is off; the fire switch was not touched and
		// stays on.
		assertFalse(((CheckBox) again.findViewById(R.id.alarmSet1)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.fireAlarmCheckBox)).isChecked());

		// Another user still has overspeed on and no off text, so the switch change made by the
		// first user did not affect this account.
		AlarmTypesActivity other = openAlarms("deptleader@fleetco", "dept123");
		CheckBox othersOverSpeed = (CheckBox) other.findViewById(R.id.alarmSet1);
		waitUntil(() -> othersOverSpeed.isChecked());
		assertEquals(View.GONE, other.findViewById(R.id.overSpeedShowDescTxt).getVisibility());
	}

	@Test
	public void theListOfOneTypeIsPagedFilteredByCarAndARowOpensItsPosition() {
		AlarmTypesActivity types = openAlarms("admin@fleetco", "admin123");
		types.findViewById(R.id.overSpeedLayout).performClick();
		AlarmInfoActivity info = Robolectric.buildActivity(AlarmInfoActivity.class,
				shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("超速", ((TextView) info.findViewById(R.id.topTitle)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) info.findViewById(R.id.alarmInfoListView);
		ListView rows = list.getRefreshableView();
		// the seed holds 12 overspeed alarms of 苏A12345 and 3 of 苏A34567: pages of 10, newest first
		waitUntil(() -> count(rows) == 10);
		AppTestSupport.assertUsable(info);
		// The list's header rows come before the data, so the newest alarm sits at the header
		// count.
		MsgAlarminfoDomainNew first = (MsgAlarminfoDomainNew) rows.getItemAtPosition(rows.getHeaderViewsCount());
		assertEquals("2024-03-04 15:22:00", first.getAlarmDate());

		// Pulling up at the end adds the next page of five rows, making fifteen. Pulling down from
		// the top reloads the first page, which drops the list back to ten.
		pull(list, true);
		waitUntil(() -> count(rows) == 15);
		pull(list, false);
		waitUntil(() -> count(rows) == 10);
		pull(list, true);
		waitUntil(() -> count(rows) == 15);

		// The header count plus 14 is the fifteenth and last row, which is the oldest alarm
		// because the list runs newest first.
		rows.performItemClick(null, rows.getHeaderViewsCount() + 14, 0);
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(AlarmMapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the alarm's date, and its latitude as a string with six decimals.
		assertEquals("2024-03-01 08:10:00", map.getExtras().getString("alarmDate"));
		assertEquals("32.050000", map.getExtras().getString("latitude"));

		// the filter: one car's alarms replace the list
		info.findViewById(R.id.rightButton).performClick();
		// The filter button starts the car tree for a result, and CarTreeTest.forResult returns
		// that pending request.
		ShadowActivity.IntentForResult pick = CarTreeTest.forResult(info, 1000);
		CarListActivity tree = Robolectric.buildActivity(CarListActivity.class, pick.intent).setup().get();
		CarTreeTest.tapRow((ListView) tree.findViewById(R.id.lv_carlist), "苏A34567");
		tree.findViewById(R.id.rightButton).performClick();
		// The tree's pick is handed back as RESULT_OK. The list then reloads with only that car's
		// three overspeed alarms, and the title names the car.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
		waitUntil(() -> count(rows) == 3);
		assertEquals("超速(苏A34567)", ((TextView) info.findViewById(R.id.topTitle)).getText().toString());
	}

	private static int count(ListView rows) {
		// The adapter counts the header and footer views as items, so subtracting them leaves only
		// the alarm rows.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** Scrolls the list to its last row (up) or its first (down), then drags it. */
	private static void pull(PullToRefreshListView list, boolean up) {
		ListView rows = list.getRefreshableView();
		rows.setSelection(up ? rows.getCount() - 1 - rows.getFooterViewsCount() : rows.getHeaderViewsCount());
		// The measure and layout pass applies the selection at once, so the list sits at its edge
		// before the drag begins.
		rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
		// An upward pull drags 600 pixels up and a downward pull 600 down, from the start points
		// that pull(list, dy) picks.
		pull(list, up ? -600 : 600);
	}
}

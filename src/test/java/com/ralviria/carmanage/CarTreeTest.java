/*
 * Tests the car-tree pickers that the app opens in several places: picking the cars whose alarms
 * the user receives, picking one car for an alarm list, picking several cars for the fleet map,
 * picking one car for a command, and car search. Its static helpers are shared with the other test
 * classes. row finds a plate in the tree, opening collapsed departments as it goes, and forResult
 * finds the start a tap made by its request code. Departments load from the server, so every
 * lookup polls through waitUntil.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.AlarmInfoActivity;
import com.ralviria.carmanage.activity.AlarmTypesActivity;
import com.ralviria.carmanage.activity.CarListActivity;
import com.ralviria.carmanage.activity.CarPositionActivity;
import com.ralviria.carmanage.activity.CarSearchActivity;
import com.ralviria.carmanage.activity.CarSingleChooseActivity;
import com.ralviria.carmanage.activity.CommandActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.data.DataPreferences;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.server.FleetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The car tree picker, for alarms (one car) and for the cars whose alarms the user receives; car search; one car for a command. */
@RunWith(AppTestRunner.class)
public class CarTreeTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Waits until the list holds a row whose text contains the given text, and returns its
	 * position; opens collapsed departments (a tap on their row) to find it.
	 */
	static int row(ListView list, String text) {
		int[] found = { -1 };
		waitUntil(() -> {
			// Each expansion adds rows to the adapter, so the position is looked up again after
			// every single expansion. The loop stops when the plate is found or no collapsed
			// department is left, and waitUntil then polls again.
			while ((found[0] = position(list, text)) < 0 && expandOne(list)) {
				// opened one more department
			}
			return found[0] >= 0;
		});
		return found[0];
	}

	private static boolean expandOne(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every adapter item must be a Node, or the cast fails.
			Node node = (Node) adapter.getItem(i);
			if (!node.isLeaf() && !node.isExpanded()) {
				// The row view's click handler toggles the department, which is how a user would
				// open it.
				adapter.getView(i, null, list).performClick();
				return true;
			}
		}
		return false;
	}

	static int position(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter and must carry the tvText view. The first
			// row whose text contains the given text wins, so a partial plate can match.
			TextView tv = (TextView) adapter.getView(i, null, list).findViewById(R.id.tvText);
			if (tv.getText().toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static CheckBox checkBox(ListView list, String text) {
		int position = row(list, text);
		// The check box is read from a fresh view, so its state shows the node as the adapter
		// holds it now.
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.chbSelect);
	}

	/** Taps the row itself (not its check box). */
	static void tapRow(ListView list, String text) {
		int position = row(list, text);
		list.getAdapter().getView(position, null, list).performClick();
	}

	/**
	 * Waits until the activity has started one for this request code and returns it (the host
	 * lists every start, with or without a result, in one queue: earlier ones are skipped).
	 */
	static IntentForResult forResult(Activity from, int requestCode) {
		IntentForResult[] found = { null };
		waitUntil(() -> {
			IntentForResult started;
			// Each poll consumes entries from the queue, and starts with other request codes are
			// dropped, so a later forResult cannot find them.
			while (found[0] == null && (started = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (started.requestCode == requestCode) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void alarmCarsAreSavedOnTheServerAndOneCarIsPickedForTheAlarmList() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.news).performClick();
		AlarmTypesActivity types = next(main, AlarmTypesActivity.class);

		// the seed: admin receives the alarms of CAR01 and CAR03
		CarListActivity tree = openAlarmCars(types);
		ListView list = (ListView) tree.findViewById(R.id.lv_carlist);
		// The seeded choices are read before anything is changed.
		assertTrue(checkBox(list, "苏A12345").isChecked());
		assertFalse(checkBox(list, "苏A23456").isChecked());
		checkBox(list, "苏A34567").performClick();
		// The car came checked, so one click unchecks it.
		assertFalse(checkBox(list, "苏A34567").isChecked());

		// a save that does not reach the server is not reported as saved
		System.setProperty("carmanage.server", "127.0.0.250");
		try {
			tree.findViewById(R.id.rightButton).performClick();
			waitUntil(() -> ShadowToast.showedToast("获取失败"));
			// A failed save keeps the picker open.
			assertFalse(tree.isFinishing());
		} finally {
			System.setProperty("carmanage.server", FleetServer.HOST);
		}
		tree.findViewById(R.id.rightButton).performClick();
		waitUntil(tree::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
		// lastIntent is the request intent kept by openAlarmCars, so the alarm-types screen
		// receives the answer for the request it made.
		shadowOf(types).receiveResult(lastIntent, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The picker opened again shows what the server saved: the one car unchecked earlier stays
		// unchecked.
		list = (ListView) openAlarmCars(types).findViewById(R.id.lv_carlist);
		assertTrue(checkBox(list, "苏A12345").isChecked());
		assertFalse(checkBox(list, "苏A34567").isChecked());

		// one car for the alarm list: a row tap picks it
		types.findViewById(R.id.fireLayout).performClick();
		IntentForResult info = forResult(types, 600);
		AlarmInfoActivity alarmInfo = Robolectric.buildActivity(AlarmInfoActivity.class, info.intent).setup().get();
		alarmInfo.findViewById(R.id.rightButton).performClick();
		// The alarm screen's right button asks for one car, with request code 1000.
		IntentForResult pick = forResult(alarmInfo, 1000);
		tree = Robolectric.buildActivity(CarListActivity.class, pick.intent).setup().get();
		list = (ListView) tree.findViewById(R.id.lv_carlist);
		tapRow(list, "苏A23456");
		tree.findViewById(R.id.rightButton).performClick();
		Intent picked = shadowOf(tree).getResultIntent();
		assertEquals("CAR02", picked.getStringExtra("carId"));
		assertEquals("860001000000002", picked.getStringExtra("keyId"));
		shadowOf(alarmInfo).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertEquals(getString(alarmInfo, R.string.alarm_fire) + "(苏A23456)",
				((TextView) alarmInfo.findViewById(R.id.topTitle)).getText().toString());
		// The pick is also stored in the preferences for this user id.
		assertTrue(DataPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserSelectedCar("U1001").contains("CAR02"));
	}

	@Test
	public void aCarFoundByPartOfItsNumberOpensItsPosition() {
		MainActivity main = openMain("deptleader@fleetco", "dept123");
		main.findViewById(R.id.searchcarlayout).performClick();
		CarSearchActivity search = next(main, CarSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_carlist);
		// the department leader sees the cars of his department only
		row(list, "苏A34567");
		AppTestSupport.assertUsable(search);
		// The leader's department does not hold 苏A12345, so the tree has no row for it.
		assertEquals(-1, position(list, "苏A12345"));
		((EditText) search.findViewById(R.id.searchedit)).setText("45678");
		// Typing filters the tree at once, so a plate that does not contain 45678 leaves the list.
		assertEquals(-1, position(list, "苏A34567"));
		tapRow(list, "苏A45678");
		Intent position = shadowOf(search).getNextStartedActivity();
		assertEquals(CarPositionActivity.class.getName(), position.getComponent().getClassName());
		assertEquals("CAR04", position.getStringExtra("carid"));
	}

	@Test
	public void severalCarsPickedForTheFleetMapGoBackAsOneList() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.qycl).performClick();
		// The map screen may be started after the click returns, so the test waits for a queued
		// start before next takes it.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		MyCarMapActivity map = next(main, MyCarMapActivity.class);
		map.findViewById(R.id.rightButton).performClick();
		IntentForResult pick = forResult(map, 1);
		CarListActivity tree = Robolectric.buildActivity(CarListActivity.class, pick.intent).setup().get();
		ListView list = (ListView) tree.findViewById(R.id.lv_carlist);
		// the cars on the map come checked
		assertTrue(checkBox(list, "苏A23456").isChecked());
		AppTestSupport.assertUsable(tree);
		checkBox(list, "苏A23456").performClick();
		tree.findViewById(R.id.rightButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
		// Unchecking 苏A23456 leaves the three other seeded cars, joined by commas in this order.
		assertEquals("CAR01,CAR03,CAR04", shadowOf(tree).getResultIntent().getStringExtra("carIds"));
	}

	@Test
	public void theCommandScreenGetsTheOneCarChosen() {
		openMain("admin@fleetco", "admin123");
		// nothing in the program starts the command screen: it is started as the host would
		CommandActivity command = Robolectric.buildActivity(CommandActivity.class).setup().get();
		command.findViewById(R.id.ll_chooseCar).performClick();
		IntentForResult started = forResult(command, 1);
		CarSingleChooseActivity choose = Robolectric.buildActivity(CarSingleChooseActivity.class, started.intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.lv_carlist);
		row(list, "苏A12345");
		AppTestSupport.assertUsable(choose);
		((EditText) choose.findViewById(R.id.searchedit)).setText("34567");
		assertEquals(-1, position(list, "苏A12345"));
		tapRow(list, "苏A34567");
		// In this picker a row tap alone sets the result, with no confirm button.
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("CAR03", shadowOf(choose).getResultIntent().getStringExtra("carId"));
		shadowOf(command).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("苏A34567", ((TextView) command.findViewById(R.id.tv_CarNo)).getText().toString());
		// the screen then asks for the car's commands
		waitUntil(() -> !command.getLoadingProgressDialog().isShowing());
	}

	/**
	 * Set by openAlarmCars and read when the alarm-types screen receives the picker's answer.
	 */
	private Intent lastIntent;

	private CarListActivity openAlarmCars(AlarmTypesActivity types) {
		types.findViewById(R.id.carTreeLayout).performClick();
		IntentForResult started = forResult(types, 2000);
		lastIntent = started.intent;
		return Robolectric.buildActivity(CarListActivity.class, started.intent).setup().get();
	}

	private static String getString(Activity activity, int id) {
		return activity.getString(id);
	}
}

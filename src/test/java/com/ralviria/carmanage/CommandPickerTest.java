/*
 * Exercises three pickers through Robolectric against the test server. The first test builds the
 * command screen directly and picks a car from the single-choice car tree. It then chooses the
 * first command in the dialog grid and checks that an out-of-range value is refused before a valid
 * one is sent and stored in the server's Commands list. The second test walks from the main screen
 * to the fence edit form and picks province, city and area in turn, each with its own request
 * code. The third opens the department tree from the car add form, filters it by text and returns
 * the pick.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralviria.carmanage.activity.CarAddActivity;
import com.ralviria.carmanage.activity.CarManagerListActivity;
import com.ralviria.carmanage.activity.CarSingleChooseActivity;
import com.ralviria.carmanage.activity.DeptTreeActivity;
import com.ralviria.carmanage.activity.ElectronicFenceEditActivity;
import com.ralviria.carmanage.activity.ElectronicFenceListActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.ProvinceCityAreaActivity;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.activity.CommandActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.server.FleetServer;
import com.ralviria.carmanage.server.FleetState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Terminal command settings; region picker; department picker. */
@RunWith(AppTestRunner.class)
public class CommandPickerTest {

	/**
	 * Starts the test server before each test so that every screen's requests get an answer.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Casts the view to EditText, so an id that names any other kind of view throws
	 * ClassCastException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void commandsOfThePickedCarAreCheckedAndTheValidOneIsRecorded() {
		// The admin login runs through the login screen before the command screen is built.
		LoginTest.logIn(LoginTest.openLogin(), "admin@fleetco", "admin123");
		// nothing in the app starts the command screen: it is opened as the host would
		CommandActivity command = Robolectric.buildActivity(CommandActivity.class).setup().get();
		command.findViewById(R.id.selectCommandLayout).performClick();
		// Asking for commands before a car is chosen only raises this toast and opens nothing.
		assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());

		command.findViewById(R.id.ll_chooseCar).performClick();
		// The chooser is not launched by Robolectric. Its recorded intent is built into an
		// activity here, and its result is fed back later with receiveResult.
		ShadowActivity.IntentForResult choose = shadowOf(command).getNextStartedActivityForResult();
		CarSingleChooseActivity cars = Robolectric.buildActivity(CarSingleChooseActivity.class, choose.intent).setup().get();
		ListView tree = (ListView) cars.findViewById(R.id.lv_carlist);
		waitUntil(() -> tree.getAdapter() != null);
		// Only CarNode items are compared, so department rows in the same tree are passed over;
		// the row's rendered view is clicked, not the list item.
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			Object node = tree.getAdapter().getItem(i);
			if (node instanceof CarNode && "苏A12345".equals(((CarNode) node).getCarNo())) {
				tree.getAdapter().getView(i, null, tree).performClick();
			}
		}
		// Hands the chooser's result code and intent back to the command screen under the original
		// intent, as the framework does when an activity returns.
		shadowOf(command).receiveResult(choose.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("苏A12345", ((TextView) command.findViewById(R.id.tv_CarNo)).getText().toString());

		// Waits for the loading dialog to close before tapping, so the grid is built from the
		// loaded commands of the picked car.
		waitUntil(() -> !command.getLoadingProgressDialog().isShowing());
		command.findViewById(R.id.selectCommandLayout).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		AppTestSupport.assertUsable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CommandDialog");
		// The picked car offers exactly three commands, and "超速设置" is the first.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("超速设置", grid.getAdapter().getItem(0));
		// Picking item 0 adds exactly one parameter block to ll_param.
		grid.performItemClick(null, 0, 0);
		assertEquals(1, ((LinearLayout) command.findViewById(R.id.ll_param)).getChildCount());
		AppTestSupport.assertUsable(command);

		// A first value of 300 is refused with the range toast and the screen stays open; only the
		// first field is then corrected.
		type(command, R.id.et_8011_1, "300");
		type(command, R.id.et_8011_2, "10");
		command.findViewById(R.id.rightButton).performClick();
		assertEquals("请输入正确范围内的时间", ShadowToast.getTextOfLatestToast());
		type(command, R.id.et_8011_1, "80");
		command.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> ShadowToast.showedToast("设置成功"));

		// FleetServer.start() gives the running server, whose state records every command it
		// received. Exactly one entry shows that the refused attempt sent nothing.
		List<JsonObject> sent = FleetServer.start().state().list("Commands");
		assertEquals(1, sent.size());
		assertEquals("8011", FleetState.text(sent.get(0), "CmdId"));
		assertEquals("CAR01", FleetState.text(sent.get(0), "CarId"));
		// Para pairs each field's position with its entered value: 1 with 80, then 2 with 10.
		assertEquals("1,80,2,10", FleetState.text(sent.get(0), "Para"));
	}

	/** Taps the picker row showing the text (the adapters set the listeners on the row views). */
	private static void tapRow(ListView list, String text) {
		// Each row is rendered anew. Picker rows use nameTV and tree rows use tvText, so the
		// second id is tried when the first is missing; a row with neither leaves name null and
		// the comparison throws.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.nameTV);
			if (name == null) {
				name = (TextView) row.findViewById(R.id.tvText);
			}
			if (text.equals(name.getText().toString())) {
				// Fires both the list's item click and the row's own click, so the tap reaches
				// whichever listener the picker uses; the first matching row wins.
				list.performItemClick(row, i, i);
				row.performClick();
				return;
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError("no row " + text);
	}

	/** Taps a field of the form and picks a row of the region picker it opens. */
	private static void pickRegion(ElectronicFenceEditActivity edit, int field, int level, String name) {
		// Each field starts the picker with its own request code, and that code is checked against
		// level.
		edit.findViewById(field).performClick();
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(level, started.requestCode);
		ProvinceCityAreaActivity picker = Robolectric.buildActivity(ProvinceCityAreaActivity.class, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.carBrandListView);
		// Waits for the picker's rows to load before searching them.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		AppTestSupport.assertUsable(picker);
		tapRow(list, name);
		// Returns the picker's result to the form as if the picker had finished.
		shadowOf(edit).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void regionPickerReturnsProvinceCityAndAreaToTheFenceForm() {
		MainActivity main = LoginTest.openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.qycl).performClick();
		MyCarMapActivity map = MapTestSupport.next(main, MyCarMapActivity.class);
		map.findViewById(R.id.fence).performClick();
		ElectronicFenceListActivity fences = MapTestSupport.next(map, ElectronicFenceListActivity.class);
		fences.findViewById(R.id.rightButton).performClick();
		ElectronicFenceEditActivity edit = MapTestSupport.next(fences, ElectronicFenceEditActivity.class);

		// The picks go in order province, city, area, and each one is checked against its own
		// request code: 901, 902 and 903.
		pickRegion(edit, R.id.shengLayout, 901, "江苏省");
		assertEquals("江苏省", ((TextView) edit.findViewById(R.id.sheng)).getText().toString());
		pickRegion(edit, R.id.cityLayout, 902, "苏州市");
		pickRegion(edit, R.id.quLayout, 903, "吴中区");
		assertEquals("苏州市", ((TextView) edit.findViewById(R.id.city)).getText().toString());
		assertEquals("吴中区", ((TextView) edit.findViewById(R.id.qu)).getText().toString());
		// After the third pick, the form's private areaValue holds the area's code.
		assertEquals("320506", MapTestSupport.field(edit, "areaValue"));
	}

	@Test
	public void departmentPickerFindsSubDepartmentsAndReturnsThePick() {
		// Creates a SettingsTest instance to reuse its navigation to the settings screen.
		SettingsTest settingsTest = new SettingsTest();
		SystemSettingActivity settings = settingsTest.openSettings("admin@fleetco", "admin123");
		settings.findViewById(R.id.carManageLayout).performClick();
		CarManagerListActivity fleet = MapTestSupport.next(settings, CarManagerListActivity.class);
		fleet.findViewById(R.id.rightButton).performClick();
		CarAddActivity add = MapTestSupport.next(fleet, CarAddActivity.class);
		add.findViewById(R.id.carDeptLayout).performClick();
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		// 21 is the request code the department field uses.
		assertEquals(21, started.requestCode);
		DeptTreeActivity depts = Robolectric.buildActivity(DeptTreeActivity.class, started.intent).setup().get();
		ListView tree = (ListView) depts.findViewById(R.id.lv_carlist);
		waitUntil(() -> tree.getAdapter() != null);
		AppTestSupport.assertUsable(depts);
		// the company, its two departments and the sub-department; no cars
		assertEquals(4, tree.getAdapter().getCount());

		((EditText) depts.findViewById(R.id.searchedit)).setText("调度");
		// Typing filters the tree at once, with no wait, leaving two rows.
		assertEquals(2, tree.getAdapter().getCount());
		tapRow(tree, "调度组");
		// The tree sets result code 1 on a pick, and that same code is passed back to the form.
		assertEquals(1, shadowOf(depts).getResultCode());
		shadowOf(add).receiveResult(started.intent, 1, shadowOf(depts).getResultIntent());
		assertEquals("调度组", ((TextView) add.findViewById(R.id.carDept_tv)).getText().toString());
		// The returned intent carries the department's id under deptId.
		assertEquals("D03", shadowOf(depts).getResultIntent().getStringExtra("deptId"));
	}
}

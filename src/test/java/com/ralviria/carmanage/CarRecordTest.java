/*
 * Tests the fleet list, the unbound-cars list and binding a terminal to a car, the car record
 * screen, and fuel-card history. It also holds the navigation and form helpers that the other test
 * classes import: openFleet, openRecord, text, type, scan and pickDept. Screens started for a
 * result are found by request code and built from that intent, and their answers are passed back
 * with receiveResult, in that order. The unbound-cars banner only appears after the login service
 * has been built and run by hand.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.CarTreeTest.forResult;
import static com.ralviria.carmanage.CarTreeTest.position;
import static com.ralviria.carmanage.CarTreeTest.row;
import static com.ralviria.carmanage.CarTreeTest.tapRow;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CarAddActivity;
import com.ralviria.carmanage.activity.CarManagerListActivity;
import com.ralviria.carmanage.activity.CarSettingActivity;
import com.ralviria.carmanage.activity.DeptTreeActivity;
import com.ralviria.carmanage.activity.FuelCardConsumeHisActivity;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.OBDLocationActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.activity.UnbindCarListActivity;
import com.ralviria.carmanage.service.LoginService;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Fleet list, unbound cars and binding, car record, fuel-card history. */
@RunWith(AppTestRunner.class)
public class CarRecordTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Main menu, settings, "车辆管理": the fleet list. */
	static CarManagerListActivity openFleet(MainActivity main) {
		main.findViewById(R.id.setting).performClick();
		// Settings is started for a result with code 904, while the fleet list after it is a plain
		// start that next picks up.
		IntentForResult settings = forResult(main, 904);
		SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class, settings.intent).setup().get();
		setting.findViewById(R.id.carManageLayout).performClick();
		return next(setting, CarManagerListActivity.class);
	}

	/** Opens the record of one car from the fleet list. */
	static CarSettingActivity openRecord(CarManagerListActivity fleet, String carNo) {
		tapRow((ListView) fleet.findViewById(R.id.lv_carlist), carNo);
		CarSettingActivity record = next(fleet, CarSettingActivity.class);
		// The record fills itself from the server, so the number matching is the sign that the
		// car's data has loaded.
		waitUntil(() -> text(record, R.id.carNo).equals(carNo));
		return record;
	}

	static String text(Activity activity, int id) {
		// Any view with that id must be a TextView, EditText included, or the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setText puts the value straight into the field without key events, and the forms read it
	 * from there when saving.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the scanner icon, types the code into the scanner stand-in and hands its answer back. */
	static void scan(Activity form, String code) {
		form.findViewById(R.id.pncodeIV).performClick();
		IntentForResult started = forResult(form, 24);
		CaptureActivity capture = AppTestSupport.assertUsable(Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get());
		// The scanning screen's content is expected to be a ViewGroup whose first child is the
		// code field and whose second is the confirm button, and the code below relies on that
		// order.
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(0)).setText(code);
		root.getChildAt(1).performClick();
		shadowOf(form).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** Taps the department field and picks the department in the department picker. */
	static void pickDept(Activity form, String deptName) {
		form.findViewById(R.id.carDeptLayout).performClick();
		IntentForResult started = forResult(form, 21);
		DeptTreeActivity depts = Robolectric.buildActivity(DeptTreeActivity.class, started.intent).setup().get();
		ListView tree = (ListView) depts.findViewById(R.id.lv_carlist);
		// The department tree loads from the server, and tapDept needs an adapter to search.
		waitUntil(() -> tree.getAdapter() != null);
		CarUseTest.tapDept(tree, deptName);
		shadowOf(form).receiveResult(started.intent, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
	}

	@Test
	public void fleetListOpensTheCarsAndRefusesTheVisitorsAdd() {
		CarManagerListActivity fleet = openFleet(openMain("admin@fleetco", "admin123"));
		ListView list = (ListView) fleet.findViewById(R.id.lv_carlist);
		row(list, "苏A12345");
		row(list, "苏A45678");
		AppTestSupport.assertUsable(fleet);
		fleet.findViewById(R.id.rightButton).performClick();
		next(fleet, CarAddActivity.class);

		Login login = LoginTest.openLogin();
		login.findViewById(R.id.immediately_experience_btn).performClick();
		// The visitor button logs in and finishes the login screen, which then has the main screen
		// as its next started activity.
		waitUntil(login::isFinishing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		fleet = openFleet(main);
		row((ListView) fleet.findViewById(R.id.lv_carlist), "苏A23456");
		fleet.findViewById(R.id.rightButton).performClick();
		assertEquals("游客帐号,暂无操作权限!", ShadowToast.getTextOfLatestToast());
		// Every queued start is drained, so an add screen started anywhere after the visitor's tap
		// would fail this check.
		for (Intent started; (started = shadowOf(fleet).getNextStartedActivity()) != null;) {
			assertNotEquals(CarAddActivity.class.getName(), started.getComponent().getClassName());
		}
		CarSettingActivity record = openRecord(fleet, "苏A23456");
		// A visitor's record hides the edit button.
		assertEquals(View.GONE, record.findViewById(R.id.rightButton).getVisibility());

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Robolectric does not run services an app starts, so the login service is built from its
		// queued intent and run here. That is what shows the unbound-cars banner checked next.
		Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
		waitUntil(() -> main.findViewById(R.id.layoutDesc).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.txtDesc).performClick();
		UnbindCarListActivity unbound = next(main, UnbindCarListActivity.class);
		row((ListView) unbound.findViewById(R.id.lv_carlist), "苏A45678");
		ShadowToast.reset();
		// The toast log is cleared just before, so the toast read here can only come from this
		// refused add.
		unbound.findViewById(R.id.rightButton).performClick();
		assertEquals("游客帐号,暂无操作权限!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnboundCarGetsATerminalFromTheScannerAndLeavesTheList() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
		waitUntil(() -> main.findViewById(R.id.layoutDesc).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.txtDesc).performClick();
		UnbindCarListActivity unbound = next(main, UnbindCarListActivity.class);
		ListView list = (ListView) unbound.findViewById(R.id.lv_carlist);
		row(list, "苏A45678");
		AppTestSupport.assertUsable(unbound);
		// Only cars without a terminal are listed, so a bound car gives -1.
		assertEquals(-1, position(list, "苏A12345"));

		// its record has no model yet, so there is no install location to show
		tapRow(list, "苏A45678");
		CarSettingActivity record = next(unbound, CarSettingActivity.class);
		waitUntil(() -> text(record, R.id.carNo).equals("苏A45678"));
		record.findViewById(R.id.obdLocationInfoLayout).performClick();
		assertEquals("请先设置车型", ShadowToast.getTextOfLatestToast());

		unbound.findViewById(R.id.rightButton).performClick();
		CarAddActivity add = next(unbound, CarAddActivity.class);
		type(add, R.id.carNo, "苏A45678");
		pickDept(add, "行政部");
		// The scanned code fills the terminal field, so no typing is needed for it.
		scan(add, "860001000000005");
		assertEquals("860001000000005", text(add, R.id.keyId));
		type(add, R.id.comesolarid_tv, "14500000005");
		add.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> ShadowToast.showedToast("保存成功"));
		CarSettingActivity bound = openRecord(openFleet(main), "苏A45678");
		// The record after binding shows engine, VIN and dates the app never typed, so they come
		// from the server's data.
		assertEquals("EA211A0004", text(bound, R.id.engineid));
		assertEquals("LSVAA4180E2000004", text(bound, R.id.vin));
		assertEquals("2024-1-8", text(bound, R.id.yearCheck));
		assertEquals("2025-1-8", text(bound, R.id.insuranceText));

		main.findViewById(R.id.txtDesc).performClick();
		UnbindCarListActivity again = next(main, UnbindCarListActivity.class);
		// Binding the only unbound car leaves the list empty, which shows the no-data text.
		waitUntil(() -> "暂无数据".equals(text(again, R.id.descTxt)));
	}

	@Test
	public void carRecordShowsTheServersFieldsAndTheInstallLocation() {
		CarSettingActivity record = AppTestSupport.assertUsable(openRecord(openFleet(openMain("admin@fleetco", "admin123")), "苏A12345"));
		assertEquals("大众", text(record, R.id.carBrand_tv));
		assertEquals("朗逸", text(record, R.id.carSeries_tv));
		assertEquals("2020", text(record, R.id.yearSelect_tv));
		assertEquals("1.5L 自动舒适版", text(record, R.id.carModels_tv));
		assertEquals("车队", text(record, R.id.carDept));
		assertEquals("860001000000001", text(record, R.id.keyId));
		assertEquals("14500000001", text(record, R.id.comesolarid_tv));
		assertEquals("1000113200000001", text(record, R.id.oilCard));

		record.findViewById(R.id.obdLocationInfoLayout).performClick();
		OBDLocationActivity location = AppTestSupport.assertUsable(next(record, OBDLocationActivity.class));
		// Two pages in the location pager.
		assertEquals(2, ((ViewPager) location.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theOilCardRowOfTheRecordOpensTheCardsFillings() {
		CarSettingActivity record = openRecord(openFleet(openMain("admin@fleetco", "admin123")), "苏A12345");
		record.findViewById(R.id.oilcardLayout).performClick();
		FuelCardConsumeHisActivity fillings = next(record, FuelCardConsumeHisActivity.class);
		waitUntil(() -> text(fillings, R.id.descTxt).startsWith("卡号：1000113200000001"));
		AppTestSupport.assertUsable(fillings);
		ListView list = (ListView) fillings.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is built fresh from the adapter in order to read its fuel-type text.
		assertEquals("油品：92#", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.type)).getText().toString());

		record = openRecord(openFleet(openMain("admin@fleetco", "admin123")), "苏A34567");
		record.findViewById(R.id.oilcardLayout).performClick();
		FuelCardConsumeHisActivity none = next(record, FuelCardConsumeHisActivity.class);
		// A car with no card shows a message in place of a card number.
		waitUntil(() -> text(none, R.id.descTxt).equals("该车辆未绑定加油卡"));
	}
}

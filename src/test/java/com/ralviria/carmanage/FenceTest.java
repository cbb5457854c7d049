/*
 * Tests the electronic fence screens reached from the fleet map, using Robolectric, the test
 * server and the map SDK's views. fenceList logs in as the admin, opens the fleet map, waits for
 * its online count, then opens the fence list and waits for rows. The edit tests fill the form's
 * required fields one refusal at a time. They drive the drawing, trigger-type, car and region
 * pickers through forResult and giveBack, then call saveAndReopen. That helper returns RESULT_OK
 * to the list, waits for the new count and opens the named fence again to check what was stored.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.bd09;
import static com.ralviria.carmanage.MapTestSupport.field;
import static com.ralviria.carmanage.MapTestSupport.forResult;
import static com.ralviria.carmanage.MapTestSupport.giveBack;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.model.LatLng;
import com.ralviria.carmanage.activity.CarListActivity;
import com.ralviria.carmanage.activity.ElectronicFenceEditActivity;
import com.ralviria.carmanage.activity.ElectronicFenceListActivity;
import com.ralviria.carmanage.activity.ElectronicFenceMapActivity;
import com.ralviria.carmanage.activity.ElectronicFenceTypeActivity;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.ProvinceCityAreaActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Fence list and delete, add and edit, drawing, trigger type: from the fleet map's fence icon. */
@RunWith(AppTestRunner.class)
public class FenceTest {

	/**
	 * Each test starts with the test server running.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Returns only once the online-count label has text, so the map's first load has completed
	 * before the fence icon is used.
	 */
	private static MyCarMapActivity fleetMap(MainActivity main) {
		main.findViewById(R.id.qycl).performClick();
		MyCarMapActivity map = next(main, MyCarMapActivity.class);
		TextView online = (TextView) map.findViewById(R.id.sitcattxt1);
		waitUntil(() -> online.getText().length() > 0);
		return map;
	}

	private static ElectronicFenceListActivity fenceList() {
		MyCarMapActivity map = fleetMap(openMain("admin@fleetco", "admin123"));
		map.findViewById(R.id.fence).performClick();
		ElectronicFenceListActivity list = next(map, ElectronicFenceListActivity.class);
		waitUntil(() -> rows(list).getCount() > 0);
		return list;
	}

	/**
	 * Looked up on every call rather than kept, so callers see whatever adapter the list holds
	 * after a reload.
	 */
	private static ListAdapter rows(ElectronicFenceListActivity list) {
		return ((ListView) list.findViewById(R.id.fenceListView)).getAdapter();
	}

	/**
	 * Renders the row with no parent and reads its fence name.
	 */
	private static String name(ElectronicFenceListActivity list, int row) {
		return ((TextView) rows(list).getView(row, null, null).findViewById(R.id.fence_name_tv)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps save and returns the toast it gives. */
	private static String save(ElectronicFenceEditActivity edit) {
		// Resetting first makes the result null when the tap raises no toast, instead of returning
		// an older toast.
		ShadowToast.reset();
		edit.findViewById(R.id.rightButton).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a row of the edit screen's area popup (0 rectangle, 1 circle, 2 region). */
	private static void pickArea(ElectronicFenceEditActivity edit, int row) {
		edit.findViewById(R.id.areaLayout).performClick();
		// The popup is read from the screen's private popupWindow2 field after the tap has opened
		// it.
		PopupWindow popup = (PopupWindow) field(edit, "popupWindow2");
		ListView kinds = (ListView) popup.getContentView().findViewById(R.id.listview);
		kinds.performItemClick(null, row, row);
	}

	/** Picks the trigger type 出围栏报警 and the cars 苏A12345 and 苏A23456. */
	private static void pickTriggerAndCars(ElectronicFenceEditActivity edit) {
		pickTrigger(edit);
		pickCars(edit);
	}

	private static void pickTrigger(ElectronicFenceEditActivity edit) {
		edit.findViewById(R.id.triggerLayout).performClick();
		// 500 is the trigger-type picker's request code. The picker lists three types, and row 1
		// is the one chosen.
		ElectronicFenceTypeActivity types = forResult(edit, 500, ElectronicFenceTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.alarmTypeListView);
		waitUntil(() -> typeList.getAdapter().getCount() == 3);
		// Clicking the rendered row view marks the choice, and the right button then confirms it.
		typeList.getAdapter().getView(1, null, typeList).performClick();
		types.findViewById(R.id.rightButton).performClick();
		giveBack(edit, types);
		assertEquals("出围栏报警", text(edit, R.id.trigger));
	}

	private static void pickCars(ElectronicFenceEditActivity edit) {
		edit.findViewById(R.id.carLayout).performClick();
		// 2002 is the car picker's request code. Both plates are checked in the tree before the
		// choice is confirmed.
		CarListActivity cars = forResult(edit, 2002, CarListActivity.class);
		ListView tree = (ListView) cars.findViewById(R.id.lv_carlist);
		CarTreeTest.checkBox(tree, "苏A12345").performClick();
		CarTreeTest.checkBox(tree, "苏A23456").performClick();
		cars.findViewById(R.id.rightButton).performClick();
		giveBack(edit, cars);
		assertEquals("已选择2辆车", text(edit, R.id.car_tv));
	}

	/** Saves, hands RESULT_OK back to the list, which reloads, and opens the fence named so. */
	private static ElectronicFenceEditActivity saveAndReopen(ElectronicFenceListActivity list,
			ElectronicFenceEditActivity edit, String fenceName, int count) {
		// The edit screen finishes only once the save goes through. Only then is its result handed
		// back, which makes the list reload.
		edit.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> edit.isFinishing());
		giveBack(list, edit);
		// count is the expected total after the save: for example 3 after adding to the two seeded
		// fences, or 2 after editing one.
		waitUntil(() -> rows(list).getCount() == count);
		int row = 0;
		// Scans from row 0 for the name; if the name is absent, the loop runs past the last row.
		while (!name(list, row).equals(fenceName)) {
			row++;
		}
		rows(list).getView(row, null, null).performClick();
		// Opening an existing fence uses request code 1, the same code as adding one.
		ElectronicFenceEditActivity again = forResult(list, 1, ElectronicFenceEditActivity.class);
		// Waits until the stored fence's name has loaded into the form.
		waitUntil(() -> text(again, R.id.fenceName_tv).length() > 0);
		return again;
	}

	@Test
	public void fencesAreListedAndDeletedAndTheVisitorIsRefused() {
		ElectronicFenceListActivity list = fenceList();
		assertEquals(2, rows(list).getCount());
		AppTestSupport.assertUsable(list);
		assertEquals("公司停车场", name(list, 0));
		// Deletes row 0 twice; left is the count expected after each delete, 1 and then 0.
		for (int left = 1; left >= 0; left--) {
			rows(list).getView(0, null, null).findViewById(R.id.del_btn).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
			// Copied to an effectively final local so the lambda can read it.
			int expected = left;
			waitUntil(() -> rows(list).getCount() == expected);
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
		// With no fences left, the list shows its empty text.
		assertEquals("暂无数据", text(list, R.id.descTxt));

		Login login = LoginTest.openLogin();
		// The visitor button on the login screen starts the main screen without an account, and
		// the map is built from that intent.
		login.findViewById(R.id.immediately_experience_btn).performClick();
		waitUntil(() -> login.isFinishing());
		MyCarMapActivity visitorMap = fleetMap(
				Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
		visitorMap.findViewById(R.id.fence).performClick();
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("对不起,您没有查看该模块的权限",
				((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		// The refusal is only a dialog, and no fence list is started.
		assertNull(shadowOf(visitorMap).getNextStartedActivity());
	}

	@Test
	public void aDrawnRectangleIsRequiredFieldByFieldSavedAndShownAgainWhereItWasDrawn() {
		ElectronicFenceListActivity list = fenceList();
		list.findViewById(R.id.rightButton).performClick();
		// A new fence also opens the edit screen with request code 1.
		ElectronicFenceEditActivity edit = forResult(list, 1, ElectronicFenceEditActivity.class);
		assertEquals("新增围栏", text(edit, R.id.topTitle));
		// Each save is refused with the toast for the first missing field, in this order: name,
		// area, trigger, cars.
		assertEquals("请输入围栏名称", save(edit));
		((EditText) edit.findViewById(R.id.fenceName_tv)).setText("新街口商圈");
		assertEquals("请选择监控区域", save(edit));

		// The square drawn over the map returns the corners under it
		pickArea(edit, 0);
		// Drawing a rectangle uses request code 600.
		ElectronicFenceMapActivity draw = forResult(edit, 600, ElectronicFenceMapActivity.class);
		MapView mapView = (MapView) draw.findViewById(R.id.bmapView);
		AppTestSupport.assertUsable(draw);
		View square = draw.findViewById(R.id.myIcon);
		assertEquals(View.VISIBLE, square.getVisibility());
		// The square's screen corners are projected to map coordinates, giving the points the
		// drawing should return.
		LatLng topLeft = mapView.getMap().getProjection().fromScreenLocation(new Point(square.getLeft(), square.getTop()));
		LatLng bottomRight = mapView.getMap().getProjection().fromScreenLocation(new Point(square.getRight(), square.getBottom()));
		draw.findViewById(R.id.rightButton).performClick();
		// zuobiaoString holds comma-separated pairs joined by semicolons. Five pairs, with the
		// last equal to the first, close the ring, so pairs 0 and 2 are opposite corners.
		String corners = shadowOf(draw).getResultIntent().getStringExtra("zuobiaoString");
		String[] pairs = corners.split(";");
		assertEquals(5, pairs.length);
		assertEquals(pairs[0], pairs[4]);
		// The returned pairs are converted with bd09 before they are compared with the projected
		// points.
		assertNear(topLeft, bd09(pairs[0]));
		assertNear(bottomRight, bd09(pairs[2]));
		giveBack(edit, draw);
		assertEquals("已选择矩形围栏", text(edit, R.id.fence));

		assertEquals("请选择触发方式", save(edit));
		// No trigger type chosen is refused
		edit.findViewById(R.id.triggerLayout).performClick();
		ElectronicFenceTypeActivity types = forResult(edit, 500, ElectronicFenceTypeActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.alarmTypeListView);
		waitUntil(() -> typeList.getAdapter().getCount() == 3);
		AppTestSupport.assertUsable(types);
		// Confirming with no type picked is refused by a toast and the picker stays open. It is
		// then finished directly before pickTrigger runs a fresh pick.
		types.findViewById(R.id.rightButton).performClick();
		assertEquals("请选择一种触发方式", ShadowToast.getTextOfLatestToast());
		assertTrue(!types.isFinishing());
		types.finish();
		pickTrigger(edit);
		assertEquals("请选择监控车辆", save(edit));
		pickCars(edit);

		// This is the third fence, so the list should hold three after the save.
		ElectronicFenceEditActivity again = saveAndReopen(list, edit, "新街口商圈", 3);
		assertEquals("编辑围栏", text(again, R.id.topTitle));
		// On reopening, the labels read 已经选择… instead of the 已选择… shown right after picking.
		assertEquals("已经选择矩形围栏", text(again, R.id.fence));
		assertEquals("出围栏报警", text(again, R.id.trigger));
		assertEquals("已选择2辆车", text(again, R.id.car_tv));

		// the stored rectangle is drawn where it was drawn; confirming it unchanged returns nothing
		pickArea(again, 0);
		// Viewing a stored rectangle uses request code 9000 instead of the drawing code 600.
		ElectronicFenceMapActivity view = forResult(again, 9000, ElectronicFenceMapActivity.class);
		MapView viewMap = (MapView) view.findViewById(R.id.bmapView);
		// Waits until exactly one Polygon overlay is on the map.
		waitUntil(() -> overlays(viewMap, Polygon.class).size() == 1);
		Polygon shown = overlays(viewMap, Polygon.class).get(0);
		// Points 0 and 2 of the shown polygon match the corners projected while drawing, within
		// assertNear's tolerance.
		assertNear(topLeft, shown.getPoints().get(0));
		assertNear(bottomRight, shown.getPoints().get(2));
		view.findViewById(R.id.rightButton).performClick();
		assertTrue(view.isFinishing());
		// Confirming an unchanged shape finishes with RESULT_CANCELED and returns no data.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(view).getResultCode());
	}

	@Test
	public void aDrawnCircleIsSavedAndShownAgainAsSaved() {
		ElectronicFenceListActivity list = fenceList();
		list.findViewById(R.id.rightButton).performClick();
		ElectronicFenceEditActivity edit = forResult(list, 1, ElectronicFenceEditActivity.class);
		((EditText) edit.findViewById(R.id.fenceName_tv)).setText("鼓楼医院");
		pickArea(edit, 1);
		// Drawing a circle uses request code 800. The expected centre is the map's target at the
		// moment of confirming.
		ElectronicFenceMapActivity draw = forResult(edit, 800, ElectronicFenceMapActivity.class);
		MapView mapView = (MapView) draw.findViewById(R.id.bmapView);
		assertEquals(View.VISIBLE, draw.findViewById(R.id.myCircleIcon).getVisibility());
		LatLng centre = mapView.getMap().getMapStatus().target;
		draw.findViewById(R.id.rightButton).performClick();
		// distance is the radius extra, and its default of 0 makes a missing extra fail the next
		// check.
		double radius = shadowOf(draw).getResultIntent().getDoubleExtra("distance", 0);
		assertTrue(radius > 0);
		giveBack(edit, draw);
		assertEquals("已选择圆形围栏", text(edit, R.id.fence));
		pickTriggerAndCars(edit);

		ElectronicFenceEditActivity again = saveAndReopen(list, edit, "鼓楼医院", 3);
		assertEquals("已经选择圆形围栏", text(again, R.id.fence));
		pickArea(again, 1);
		// Viewing a stored circle uses request code 1000.
		ElectronicFenceMapActivity view = forResult(again, 1000, ElectronicFenceMapActivity.class);
		MapView viewMap = (MapView) view.findViewById(R.id.bmapView);
		waitUntil(() -> overlays(viewMap, Circle.class).size() == 1);
		Circle shown = overlays(viewMap, Circle.class).get(0);
		// The SDK circle keeps its centre and radius in private fields. The test compares against
		// the radius cast to int, so the stored radius must equal the drawn radius truncated.
		assertNear(centre, (LatLng) field(shown, "mCenter"));
		assertEquals((int) radius, field(shown, "mRadius"));
	}

	@Test
	public void aRegionFenceKeepsItsProvinceCityAndArea() {
		ElectronicFenceListActivity list = fenceList();
		// Row 0 is the seeded fence 公司停车场, opened for editing.
		rows(list).getView(0, null, null).performClick();
		ElectronicFenceEditActivity edit = forResult(list, 1, ElectronicFenceEditActivity.class);
		waitUntil(() -> "公司停车场".equals(text(edit, R.id.fenceName_tv)));
		// Row 2 turns it into a region fence and shows the province field, and saving before any
		// region is picked is refused.
		pickArea(edit, 2);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.shengLayout).getVisibility());
		assertEquals("请选择行政区划", save(edit));
		pickRegion(edit, R.id.shengLayout, 901, "江苏省");
		pickRegion(edit, R.id.cityLayout, 902, "南京市");
		pickRegion(edit, R.id.quLayout, 903, "鼓楼区");
		AppTestSupport.assertUsable(edit);
		// choosing the same province again keeps the city and area
		pickRegion(edit, R.id.shengLayout, 901, "江苏省");
		assertEquals("南京市", text(edit, R.id.city));
		assertEquals("鼓楼区", text(edit, R.id.qu));

		// Editing keeps the count at two.
		ElectronicFenceEditActivity again = saveAndReopen(list, edit, "公司停车场", 2);
		assertEquals("已经选择行政区划", text(again, R.id.fence));
		assertEquals("江苏省", text(again, R.id.sheng));
		assertEquals("南京市", text(again, R.id.city));
		assertEquals("鼓楼区", text(again, R.id.qu));
		// The fence's earlier trigger type is kept, since no trigger was picked in this test.
		assertEquals("出围栏报警", text(again, R.id.trigger));
	}

	/**
	 * Waits until a row with the name has rendered, clicks that row by position, and returns the
	 * result through giveBack.
	 */
	private static void pickRegion(ElectronicFenceEditActivity edit, int row, int requestCode, String name) {
		edit.findViewById(row).performClick();
		ProvinceCityAreaActivity regions = forResult(edit, requestCode, ProvinceCityAreaActivity.class);
		ListView list = (ListView) regions.findViewById(R.id.carBrandListView);
		// A one-element array lets the lambda record the position it finds; -1 means no match yet.
		int[] at = { -1 };
		waitUntil(() -> {
			ListAdapter adapter = list.getAdapter();
			// The adapter is null until the picker sets it, so the loop guard checks for null;
			// when several rows match, the last one is kept.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				TextView v = (TextView) adapter.getView(i, null, list).findViewById(R.id.nameTV);
				if (name.equals(v.getText().toString())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		list.performItemClick(null, at[0], at[0]);
		giveBack(edit, regions);
	}

	/**
	 * Splits one pair from the drawing result at its comma and converts the two numbers with
	 * MapTestSupport.bd09.
	 */
	private static LatLng bd09(String pair) {
		String[] latLon = pair.split(",");
		return MapTestSupport.bd09(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
	}

	/**
	 * Applies a tolerance of 5e-4 separately to latitude and to longitude.
	 */
	private static void assertNear(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 5e-4); // the screen keeps "2*y - converted", an approximate inverse
		assertEquals(expected.longitude, actual.longitude, 5e-4);
	}
}

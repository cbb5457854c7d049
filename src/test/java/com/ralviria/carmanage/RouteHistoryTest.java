/*
 * Checks the trip history reached from the fleet map bubble, and its playback. A day without trips
 * shows placeholders, and the next-day button refuses to go past the current day. Picking
 * 2024-03-05 loads two trips with day totals, and stepping one day back empties the list. Opening
 * a trip draws its track and counts its driving events, and a popup list toggles event markers. An
 * hour window chosen on the history screen opens the same detail screen for a time span instead of
 * one trip. Private fields are read by name through field, so renaming them in the activities
 * breaks these tests.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.MapTestSupport.field;
import static com.ralviria.carmanage.MapTestSupport.fleetMapBubble;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static com.ralviria.carmanage.MapTestSupport.tap;
import static com.ralviria.carmanage.MapTestSupport.bd09;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.edmodo.rangebar.RangeBar;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.VehicleRouteDetailActivity;
import com.ralviria.carmanage.activity.VehicleRouteHisActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily trips and their playback, from the fleet map's bubble. */
@RunWith(AppTestRunner.class)
public class RouteHistoryTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test gets a server started for it.
		AppTestSupport.startServer();
	}

	/** The trip list of 苏A12345, moved to 2024-03-05 through the date picker. */
	private static VehicleRouteHisActivity tripsOfTheSeedDay() {
		MyCarMapActivity map = fleetMapBubble("admin@fleetco", "admin123", 32.060255, 118.796877);
		map.findViewById(R.id.routeLayout).performClick();
		VehicleRouteHisActivity his = next(map, VehicleRouteHisActivity.class);
		TextView desc = (TextView) his.findViewById(R.id.descTxt);
		// Waiting for the empty text first lets the load of the default day settle before the date
		// is changed below.
		waitUntil(() -> "没有行程数据".equals(desc.getText().toString()));
		his.findViewById(R.id.month).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month index 2 is March, because DatePicker months start at zero.
		picker.getDatePicker().updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView dayMileage = (TextView) his.findViewById(R.id.daymil);
		// 20.2公里 appears only once the chosen day's trips have loaded, so callers get an activity
		// whose adapter is already filled.
		waitUntil(() -> "20.2公里".equals(dayMileage.getText().toString()));
		return his;
	}

	@Test
	public void tripsPerDayWithTotalsAndNoDayAfterToday() {
		MyCarMapActivity map = fleetMapBubble("admin@fleetco", "admin123", 32.060255, 118.796877);
		map.findViewById(R.id.routeLayout).performClick();
		VehicleRouteHisActivity his = next(map, VehicleRouteHisActivity.class);
		assertEquals("行程记录(苏A12345)", ((TextView) his.findViewById(R.id.topTitle)).getText().toString());
		TextView desc = (TextView) his.findViewById(R.id.descTxt);
		waitUntil(() -> "没有行程数据".equals(desc.getText().toString()));
		// With no trips, the day mileage reads --公里 rather than a zero value.
		assertEquals("--公里", ((TextView) his.findViewById(R.id.daymil)).getText().toString());
		// The shown day is the current one, so this button only shows a toast and the date stays
		// the same.
		his.findViewById(R.id.nextMonth).performClick();
		assertEquals("当前已是最后一天", ShadowToast.getTextOfLatestToast());

		his.findViewById(R.id.month).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getDatePicker().updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView dayMileage = (TextView) his.findViewById(R.id.daymil);
		waitUntil(() -> "20.2公里".equals(dayMileage.getText().toString()));
		assertEquals("1.9升", ((TextView) his.findViewById(R.id.dayoil)).getText().toString());
		// The average follows from the day totals: 1.9 L over 20.2 km is about 9.41 L per 100 km,
		// shown to one decimal as 9.4.
		assertEquals("9.4升/百公里", ((TextView) his.findViewById(R.id.avoil)).getText().toString());
		AppTestSupport.assertUsable(his);
		// The adapter is taken from the private field historyRouteAdapter, so getView builds rows
		// without the list being laid out.
		BaseAdapter trips = (BaseAdapter) field(his, "historyRouteAdapter");
		assertEquals(2, trips.getCount());
		TextView start = (TextView) trips.getView(0, null, null).findViewById(R.id.hisstartplace);
		assertEquals("新街口", start.getText().toString());

		// the day before has no trips
		his.findViewById(R.id.preMonth).performClick();
		// Going back one day reloads asynchronously, so the count is polled until the 2024-03-04
		// result has replaced both trips.
		waitUntil(() -> trips.getCount() == 0);
		assertEquals("2024-03-04", ((TextView) his.findViewById(R.id.month)).getText().toString());
	}

	@Test
	public void tripPlaybackWithDriveEventFilterAndHourWindow() {
		VehicleRouteHisActivity his = tripsOfTheSeedDay();
		BaseAdapter trips = (BaseAdapter) field(his, "historyRouteAdapter");
		// A click on the first row's view opens that trip's detail, the trip starting at 新街口.
		trips.getView(0, null, null).performClick();
		VehicleRouteDetailActivity detail = next(his, VehicleRouteDetailActivity.class);
		TextView oil = (TextView) detail.findViewById(R.id.tripOil);
		// The trip figures fill in after loading, so an empty oil text means the data has not
		// arrived yet.
		waitUntil(() -> oil.getText().length() > 0);
		assertEquals("0.9L", oil.getText().toString());
		assertEquals("9.8km", ((TextView) detail.findViewById(R.id.tripMileage)).getText().toString());
		assertEquals("急加速：1 次", ((TextView) detail.findViewById(R.id.jijiasu)).getText().toString());
		assertEquals("急减速：0 次", ((TextView) detail.findViewById(R.id.jijiansu)).getText().toString());
		assertEquals("急转弯：1 次", ((TextView) detail.findViewById(R.id.jizhuanwan)).getText().toString());
		AppTestSupport.assertUsable(detail);
		MapView mapView = (MapView) detail.findViewById(R.id.bmapView);
		// The first polyline is the trip track with four points. Two markers are on the map before
		// any drive event is shown.
		assertEquals(4, overlays(mapView, Polyline.class).get(0).getPoints().size());
		assertEquals(2, overlays(mapView, Marker.class).size());

		// the drive-event filter: checking 急加速 draws its one event, unchecking removes it
		waitUntil(() -> ((List<?>) field(detail, "list1")).size() == 1);
		detail.findViewById(R.id.rightButton).performClick();
		ListView behaviours = (ListView) field(detail, "behaviorListView");
		// The popup lists six behaviours, and position 0 is the one toggled below.
		assertEquals(6, behaviours.getAdapter().getCount());
		AppTestSupport.assertUsable((View) behaviours.getParent(), "DrivingBehaviorPopup");
		// The same click at position 0, made twice, first checks and then unchecks the entry,
		// redrawing the markers each time: 2, then 3, then 2.
		behaviours.performItemClick(behaviours.getAdapter().getView(0, null, behaviours), 0, 0);
		assertEquals(3, overlays(mapView, Marker.class).size());
		behaviours.performItemClick(behaviours.getAdapter().getView(0, null, behaviours), 0, 0);
		assertEquals(2, overlays(mapView, Marker.class).size());

		// an hour window 8:00-10:59 of the day holds both trips
		his.findViewById(R.id.rightButton).performClick();
		// The hour popup belongs to the history screen, not the detail screen, and is read from
		// its private field datetimePopWindow.
		PopupWindow hours = (PopupWindow) field(his, "datetimePopWindow");
		AppTestSupport.assertUsable(hours.getContentView(), "NavigationPop");
		((RangeBar) hours.getContentView().findViewById(R.id.rangebar1)).setThumbIndices(8, 10);
		// navi confirms the window and starts a new detail activity from the history screen. Its
		// begintime extra has an unpadded hour, 8:00:00.
		hours.getContentView().findViewById(R.id.navi).performClick();
		VehicleRouteDetailActivity window = next(his, VehicleRouteDetailActivity.class);
		assertEquals("2024-03-05 8:00:00", window.getIntent().getExtras().getString("begintime"));
		TextView windowOil = (TextView) window.findViewById(R.id.tripOil);
		waitUntil(() -> windowOil.getText().length() > 0);
		// The window covers both trips: its oil of 1.9L equals the day's 1.9升, and its track joins
		// seven points instead of four.
		assertEquals("1.9L", windowOil.getText().toString());
		assertEquals("急减速：1 次", ((TextView) window.findViewById(R.id.jijiansu)).getText().toString());
		MapView windowMap = (MapView) window.findViewById(R.id.bmapView);
		assertEquals(7, overlays(windowMap, Polyline.class).get(0).getPoints().size());
		// Tapping at these coordinates sets lastUpdateTime_tv to 8:00:00, which is the window's
		// start time.
		tap(windowMap, bd09(32.041700, 118.778400));
		assertEquals("时间：2024-03-05 8:00:00", ((TextView) field(window, "lastUpdateTime_tv")).getText().toString());
	}
}

/*
 * Checks the parking-stop screens reached from the car bubble on the fleet map. The parking map
 * first loads with no stops, and its list then shows an empty text. Picking 2024-03-05 in the date
 * dialog reloads the map with three stop markers, and tapping a marker fills the begin, end and
 * duration fields. The list opened afterwards holds one row per stop. Each asynchronous load is
 * awaited with waitUntil before anything is asserted.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.MapTestSupport.bd09;
import static com.ralviria.carmanage.MapTestSupport.fleetMapBubble;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static com.ralviria.carmanage.MapTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.ParkingListActivity;
import com.ralviria.carmanage.activity.ParkingMapActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A car's stops of a day on the map and as a list, from the fleet map's bubble. */
@RunWith(AppTestRunner.class)
public class ParkingTest {

	@Before
	public void setUp() {
		// Runs before each test, so every test gets a server started for it.
		AppTestSupport.startServer();
	}

	@Test
	public void stopsOfADayAsNumberedMarkersWithTheirTimesAndAsAList() {
		MyCarMapActivity map = fleetMapBubble("admin@fleetco", "admin123", 32.060255, 118.796877);
		map.findViewById(R.id.detectLayout).performClick();
		ParkingMapActivity parking = next(map, ParkingMapActivity.class);
		assertEquals("停车分布(苏A12345)", ((TextView) parking.findViewById(R.id.topTitle)).getText().toString());
		// The initially shown day has no stops, so loading ends in this toast instead of markers.
		// The list is opened only after this so that it shows its empty state.
		waitUntil(() -> ShadowToast.showedToast("没有停车点数据"));
		parking.findViewById(R.id.rightButton).performClick();
		ParkingListActivity emptyList = next(parking, ParkingListActivity.class);
		assertEquals("暂无数据", ((TextView) emptyList.findViewById(R.id.descTxt)).getText().toString());

		parking.findViewById(R.id.month).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2024, 2, 5) selects 5 March 2024, the day that
		// all later times carry.
		picker.getDatePicker().updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MapView mapView = (MapView) parking.findViewById(R.id.bmapView);
		// Markers appear only after the reload started by the positive button has finished, hence
		// the wait for exactly three, which matches the three list rows checked below.
		waitUntil(() -> overlays(mapView, Marker.class).size() == 3);

		// Tapping this stop shows its detail: 08:40 to 10:00 is 80 minutes, displayed as 1小时20分.
		tap(mapView, bd09(31.968000, 118.797800));
		TextView begin = (TextView) parking.findViewById(R.id.beginTime);
		assertTrue(begin.isShown());
		assertEquals("2024-03-05 08:40:00", begin.getText().toString());
		assertEquals("2024-03-05 10:00:00", ((TextView) parking.findViewById(R.id.endTime)).getText().toString());
		assertEquals("1小时20分", ((TextView) parking.findViewById(R.id.timelong)).getText().toString());
		AppTestSupport.assertUsable(parking);
		// These are the same coordinates passed to fleetMapBubble, a stop that has not ended. Its
		// end reads 至今 and its duration field is hidden rather than showing a span.
		tap(mapView, bd09(32.060255, 118.796877));
		assertEquals("至今", ((TextView) parking.findViewById(R.id.endTime)).getText().toString());
		assertEquals(View.GONE, parking.findViewById(R.id.timelong).getVisibility());

		parking.findViewById(R.id.rightButton).performClick();
		ParkingListActivity list = next(parking, ParkingListActivity.class);
		ListAdapter rows = ((ListView) list.findViewById(R.id.listview)).getAdapter();
		assertEquals(3, rows.getCount());
		AppTestSupport.assertUsable(list);
		// Rows are built straight from the adapter with no parent view. The first row holds the
		// 07:00-08:10 stop, ahead of the 08:40 one tapped on the map.
		View first = rows.getView(0, null, null);
		assertEquals("新街口", ((TextView) first.findViewById(R.id.address)).getText().toString());
		assertEquals("2024-03-05 07:00:00 - 2024-03-05 08:10:00", ((TextView) first.findViewById(R.id.time2)).getText().toString());
	}
}

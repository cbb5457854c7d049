/*
 * Drives the fleet map end to end against the test server. The admin logs in, opens the map from
 * the main menu, and waits for the car counters. Taps at converted GPS positions then check three
 * things: a single car's bubble and its track action, and, after zooming out, the cluster list
 * that opens another car's bubble. The second case checks that an account with no cars gets a
 * refusal toast and no new screen.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.bd09;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.VehicleTrackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The fleet map from the main menu. */
@RunWith(AppTestRunner.class)
public class FleetMapTest {

	@Before
	public void setUp() {
		// Each test logs in and loads cars through the server, so the server is started before
		// every test.
		AppTestSupport.startServer();
	}

	@Test
	public void fleetMapCountsTheCarsShowsMarkersAndClustersAndABubbleWithActions() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.qycl).performClick();
		MyCarMapActivity map = next(main, MyCarMapActivity.class);
		TextView online = (TextView) map.findViewById(R.id.sitcattxt1);
		// The counters are filled only after the car list arrives asynchronously, so the test
		// waits for any text before comparing both counts.
		waitUntil(() -> online.getText().length() > 0);
		assertEquals("2", online.getText().toString());
		assertEquals("2", ((TextView) map.findViewById(R.id.sitcattxt2)).getText().toString());

		// the map fits the cars with a position: each is its own marker; tapping one opens its bubble
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// bd09 converts the GPS point into the map's coordinate type, and tap projects that to
		// screen pixels. At the zoom the map chose to fit the cars, this point lands on one car's
		// own marker.
		tap(mapView, bd09(32.060255, 118.796877));
		TextView title = (TextView) map.findViewById(R.id.map_bubbleTitle);
		assertEquals("苏A12345", title.getText().toString());
		assertEquals("司机:赵刚", ((TextView) map.findViewById(R.id.map_bubbleText)).getText().toString());
		assertEquals("启动", ((TextView) map.findViewById(R.id.map_bubbleText3)).getText().toString());
		AppTestSupport.assertUsable(map);
		// The bubble's track row does not draw in place; it starts the track screen and passes the
		// tapped car's id as the carId extra.
		map.findViewById(R.id.trackLayout).performClick();
		Intent track = shadowOf(map).getNextStartedActivity();
		assertEquals(VehicleTrackActivity.class.getName(), track.getComponent().getClassName());
		assertEquals("CAR01", track.getStringExtra("carId"));

		// zoomed out, the three cars become one cluster whose list opens a car's bubble
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(8));
		tap(mapView, bd09(32.041544, 118.767413));
		ListView list = (ListView) map.findViewById(R.id.car_popup_list);
		assertEquals(3, list.getAdapter().getCount());
		AppTestSupport.assertUsable((View) list.getParent(), "CarListPopup");
		// Position 1 is the second row of the popup list. Picking it reuses the same bubble views,
		// so the title and state text now show that car instead of the first one.
		list.performItemClick(null, 1, 1);
		assertEquals("苏A23456", title.getText().toString());
		assertEquals("熄火", ((TextView) map.findViewById(R.id.map_bubbleText3)).getText().toString());
	}

	@Test
	public void aUserWithoutCarsIsToldSoAndStaysOnTheMenu() {
		MainActivity main = openMain("employee@fleetco", "emp123");
		main.findViewById(R.id.qycl).performClick();
		// The car lookup answers asynchronously, so the test polls for the toast. It then checks
		// that the menu started no map screen.
		waitUntil(() -> ShadowToast.showedToast("管理员未为您分配车辆"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

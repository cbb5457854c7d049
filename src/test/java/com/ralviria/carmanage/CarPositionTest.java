/*
 * Checks the single-car position screen reached through car search: one marker and a detail bubble
 * for a car the server has a fix for, and a toast with no marker for a car without one. Both cars
 * are opened from the same search screen. Each tap starts a new position screen, which next picks
 * up from the search activity's queue of started activities.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.ralviria.carmanage.activity.CarPositionActivity;
import com.ralviria.carmanage.activity.CarSearchActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A single car's position, from the car search of the main menu. */
@RunWith(AppTestRunner.class)
public class CarPositionTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void aCarIsShownWithItsBubbleAndACarWithoutAFixIsToldSo() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.searchcarlayout).performClick();
		CarSearchActivity search = next(main, CarSearchActivity.class);
		ListView tree = (ListView) search.findViewById(R.id.lv_carlist);
		// row expands collapsed departments until the plate appears, so the tap after it finds a
		// row.
		CarTreeTest.row(tree, "苏A34567"); // waits for the tree
		CarTreeTest.tapRow(tree, "苏A34567");
		CarPositionActivity position = next(search, CarPositionActivity.class);
		MapView mapView = (MapView) position.findViewById(R.id.bmapView);
		// Exactly one marker is expected, and waiting for it also waits for the position request
		// to finish.
		waitUntil(() -> overlays(mapView, Marker.class).size() == 1);
		TextView bubbleTitle = (TextView) position.findViewById(R.id.map_bubbleTitle);
		// isShown needs the bubble and every parent to be visible, so this checks that the bubble
		// is open over the map.
		assertTrue(bubbleTitle.isShown());
		assertEquals("苏A34567", bubbleTitle.getText().toString());
		assertEquals("速度:52km/h", ((TextView) position.findViewById(R.id.map_bubbleText4)).getText().toString());
		AppTestSupport.assertUsable(position);

		// The same search screen is reused, and next returns the newer position screen.
		CarTreeTest.tapRow(tree, "苏A45678");
		CarPositionActivity none = next(search, CarPositionActivity.class);
		waitUntil(() -> ShadowToast.showedToast("车辆暂无定位数据"));
		// The map of a car with no fix is left without any marker.
		assertEquals(0, overlays((MapView) none.findViewById(R.id.bmapView), Marker.class).size());
	}
}

package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.MapTestSupport.field;
import static com.ralviria.carmanage.MapTestSupport.fleetMapBubble;
import static org.robolectric.Shadows.shadowOf;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static com.ralviria.carmanage.MapTestSupport.waitLonger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.VehicleTrackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Live tracking from the fleet map's bubble. */
@RunWith(AppTestRunner.class)
public class VehicleTrackTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void successiveFixesGrowTheLineAndFillTheDashboard() {
		MyCarMapActivity map = fleetMapBubble("admin@fleetco", "admin123", 32.060255, 118.796877);
		map.findViewById(R.id.trackLayout).performClick();
		ActivityController<VehicleTrackActivity> controller = Robolectric.buildActivity(VehicleTrackActivity.class,
				shadowOf(map).getNextStartedActivity()).setup();
		VehicleTrackActivity track = controller.get();
		assertEquals("车辆追踪(苏A12345)", ((TextView) track.findViewById(R.id.topTitle)).getText().toString());
		MapView mapView = (MapView) track.findViewById(R.id.bmapView);
		TextView speed = (TextView) field(track, "speed_tv");
		waitUntil(() -> speed.getText().length() > 0);
		assertEquals("速度：36km/h", speed.getText().toString());
		AppTestSupport.assertUsable(track);
		Object meter = field(track, "speedGraduation");
		assertEquals("36", field(meter, "text1"));
		assertEquals("15230.7Km", field(meter, "text2")); // 36 km/h for 20 s since the seed
		assertEquals(0, overlays(mapView, Polyline.class).size());

		// the car drives on: the next poll (every 20 s) gives a new fix and a line of two points
		waitLonger(() -> overlays(mapView, Polyline.class).size() == 1, 30000);
		List<LatLng> line = overlays(mapView, Polyline.class).get(0).getPoints();
		assertEquals(2, line.size());
		assertNotEquals(line.get(0).longitude, line.get(1).longitude, 1e-6);

		// a pushed fix of the moving car (no direction in the push) extends the line
		Intent push = new Intent("cargps").putExtra("data", "118.8050-32.0603-9-40-20240305102140");
		track.sendBroadcast(push);
		waitUntil(() -> overlays(mapView, Polyline.class).get(0).getPoints().size() == 3);
		assertEquals("速度：40km/h", speed.getText().toString());
		controller.pause().stop().destroy(); // ends the 20 s polling, which moves the car on the server
	}
}

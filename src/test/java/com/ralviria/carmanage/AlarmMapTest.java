/*
 * Follows an alarm from the main menu's news button, through the alarm types and the fire list, to
 * its map screen, then checks the marker, the bubble texts and how taps show or hide the bubble.
 * The row is chosen by alarm type 301 rather than by position, so the order of the list does not
 * affect the test. The expected position is the alarm's stored latitude and longitude passed
 * through MapTestSupport.bd09, compared with the marker to within 1e-9 degrees.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.bd09;
import static com.ralviria.carmanage.MapTestSupport.forResult;
import static com.ralviria.carmanage.MapTestSupport.next;
import static com.ralviria.carmanage.MapTestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AlarmInfoActivity;
import com.ralviria.carmanage.activity.AlarmMapActivity;
import com.ralviria.carmanage.activity.AlarmTypesActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.domain.MsgAlarminfoDomainNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** An alarm's position, from a row of the alarm list. */
@RunWith(AppTestRunner.class)
public class AlarmMapTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void anAlarmRowShowsItsMarkerTimeAndType() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.news).performClick();
		AlarmTypesActivity types = next(main, AlarmTypesActivity.class);
		types.findViewById(R.id.fireLayout).performClick();
		AlarmInfoActivity info = forResult(types, 600, AlarmInfoActivity.class);
		ListView rows = ((PullToRefreshListView) info.findViewById(R.id.alarmInfoListView)).getRefreshableView();
		// A one-element array lets the lambda record the index, because a lambda can only capture
		// effectively final locals. The loop keeps the last matching row.
		int[] at = { -1 };
		// Rows appear only once the server answers, so the wait repeats until a row of type 301 is
		// in the list.
		waitUntil(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				Object row = rows.getItemAtPosition(i);
				if (row instanceof MsgAlarminfoDomainNew && "301".equals(((MsgAlarminfoDomainNew) row).getAlarmType())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		MsgAlarminfoDomainNew alarm = (MsgAlarminfoDomainNew) rows.getItemAtPosition(at[0]);
		rows.performItemClick(null, at[0], at[0]);
		AlarmMapActivity map = next(info, AlarmMapActivity.class);

		assertEquals("位置信息", ((TextView) map.findViewById(R.id.topTitle)).getText().toString());
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// The alarm stores its coordinates as strings. Parsing them and converting them through
		// bd09 gives the position where the map should place the marker.
		LatLng expected = bd09(Double.parseDouble(alarm.getAlarminfoLatitude()), Double.parseDouble(alarm.getAlarminfoLongitude()));
		// Only the first Marker overlay is compared.
		Marker marker = overlays(mapView, Marker.class).get(0);
		assertEquals(expected.latitude, marker.getPosition().latitude, 1e-9);
		assertEquals(expected.longitude, marker.getPosition().longitude, 1e-9);
		TextView time = (TextView) map.findViewById(R.id.speed_tv);
		assertTrue(time.isShown());
		assertEquals("时间：" + alarm.getAlarmDate(), time.getText().toString());
		// An alarm of type 301 shows the type text 熄火 in the bubble.
		assertEquals("类型：熄火", ((TextView) map.findViewById(R.id.lastUpdateTime_tv)).getText().toString());
		AppTestSupport.assertUsable(map);

		// a tap on the map hides the bubble, a tap on the marker shows it again
		MapTestSupport.tap(mapView, new LatLng(expected.latitude - 0.01, expected.longitude - 0.01));
		// A tap 0.01 degrees south and west of the marker removes the bubble, so its time view no
		// longer resolves.
		assertEquals(null, map.findViewById(R.id.speed_tv));
		MapTestSupport.tap(mapView, expected);
		// A tap exactly on the marker brings the bubble back with its time view visible.
		assertEquals(View.VISIBLE, map.findViewById(R.id.speed_tv).getVisibility());
	}
}

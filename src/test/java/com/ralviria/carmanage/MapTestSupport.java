package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.activity.MainActivity;

import org.robolectric.Robolectric;

/** Log in to the main menu, follow started activities, tap the map where a GPS point is drawn. */
final class MapTestSupport {

	private MapTestSupport() {
	}

	static MainActivity mainMenu(String account, String password) {
		Intent main = LoginTest.logIn(LoginTest.openLogin(), account, password);
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Waits for the activity to start another, and starts that one. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static LatLng bd09(double lat, double lon) {
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
	}

	/** A finger tap on the map view where the BD-09 point is shown. */
	static void tap(MapView mapView, LatLng point) {
		Point p = mapView.getMap().getProjection().toScreenLocation(point);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}

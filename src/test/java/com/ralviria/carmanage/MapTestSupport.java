package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.MyCarMapActivity;
import com.ralviria.carmanage.activity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Log in to the main menu, follow started activities, tap the map where a GPS point is drawn. */
final class MapTestSupport {

	private MapTestSupport() {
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

	/** Opens the fleet map from the main menu, waits for its cars and taps the car drawn at the GPS point. */
	static MyCarMapActivity fleetMapBubble(String account, String password, double lat, double lon) {
		MainActivity main = LoginTest.openMain(account, password);
		main.findViewById(R.id.qycl).performClick();
		MyCarMapActivity map = next(main, MyCarMapActivity.class);
		TextView online = (TextView) map.findViewById(R.id.sitcattxt1);
		waitUntil(() -> online.getText().length() > 0);
		tap((MapView) map.findViewById(R.id.bmapView), bd09(lat, lon));
		return map;
	}

	/** Waits for the activity to start one for this request code, and starts that one. */
	static <T extends Activity> T forResult(Activity from, int requestCode, Class<T> type) {
		Intent intent = CarTreeTest.forResult(from, requestCode).intent;
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	static void giveBack(Activity caller, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The overlays of one kind that the map holds now (the stand-in keeps them in mOverlays). */
	static <T extends Overlay> List<T> overlays(MapView mapView, Class<T> kind) {
		try {
			Field field = BaiduMap.class.getDeclaredField("mOverlays");
			field.setAccessible(true);
			List<T> found = new ArrayList<T>();
			for (Object overlay : (List<?>) field.get(mapView.getMap())) {
				if (kind.isInstance(overlay)) {
					found.add(kind.cast(overlay));
				}
			}
			return found;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A field of an object, read by reflection (for views that have no getter). */
	static Object field(Object target, String name) {
		try {
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after the given time. */
	static void waitLonger(BooleanSupplier condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A finger tap on the map view where the BD-09 point is shown. */
	static void tap(MapView mapView, LatLng point) {
		Point p = mapView.getMap().getProjection().toScreenLocation(point);
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}
}

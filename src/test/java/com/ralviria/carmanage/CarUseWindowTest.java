/*
 * Drives the car-use request flow through Robolectric against the test server: the employee opens
 * the car-use form from the affairs screen, sets a start and end time, and opens the list of cars
 * for that window. The test waits for the first page, checks each car's use-status label, pulls
 * from the end to ask for another page, and then filters by car number. pullUp fires the list's
 * refresh listener through reflection, and useOf finds a row by its car number and returns that
 * row's status text.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.CarRecordTest.type;
import static com.ralviria.carmanage.CarTreeTest.forResult;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarUseAddActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.WatchCarActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cars free in the car-use form's time window, paged. */
@RunWith(AppTestRunner.class)
public class CarUseWindowTest {

	/**
	 * Each test needs the server running before any screen asks it for data.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Pulls the list from its end, as the finger does: the library records the direction and
	 * calls the screen's refresh listener.
	 */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) throws ReflectiveOperationException {
		// Round-trips the view's saved state so that the mode value written into the bundle is
		// read back by the widget; the bundle is looked up under the list's id, so the list must
		// have one.
		SparseArray<Parcelable> states = new SparseArray<Parcelable>();
		list.saveHierarchyState(states);
		((Bundle) states.get(list.getId())).putInt("ptr_current_mode", 0x2);
		list.restoreHierarchyState(states);
		// The refresh listener is a private field of the library's base class, so reflection reads
		// it and the test calls it directly, with no touch events.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
	}

	/**
	 * Renders every adapter row anew and returns the status text of the first row whose tv_carNo
	 * text equals carNo; it returns null if no row matches.
	 */
	private static String useOf(ListView list, String carNo) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows without a tv_carNo view are skipped by the null check below.
			android.view.View row = adapter.getView(i, null, list);
			TextView no = (TextView) row.findViewById(R.id.tv_carNo);
			if (no != null && carNo.equals(no.getText().toString())) {
				return ((TextView) row.findViewById(R.id.tv_use_status)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void carsInUseDuringTheWindowAreMarkedAndTheListPages() throws Exception {
		MainActivity main = openMain("employee@fleetco", "emp123");
		main.findViewById(R.id.caradminlayout).performClick();
		AffairsManageActivity affairs = next(main, AffairsManageActivity.class);
		affairs.findViewById(R.id.sqyc).performClick();
		// The form is built from the intent that forResult gives for the affairs screen and
		// request code 100, not started by Robolectric.
		CarUseAddActivity form = Robolectric.buildActivity(CarUseAddActivity.class, forResult(affairs, 100).intent).setup().get();
		// the seed: CAR01 (苏A12345) is assigned to an application from 2024-03-06 13:00 to 17:00,
		// CAR02 (苏A23456) is at the repairer's on 2024-03-07
		((TextView) form.findViewById(R.id.startTimeTxt)).setText("2024-03-06 14:00");
		((TextView) form.findViewById(R.id.endTimeTxt)).setText("2024-03-07 10:00");
		// Tapping the watch-car link starts the list screen, and next builds the started activity.
		form.findViewById(R.id.tv_watch_car).performClick();
		WatchCarActivity watch = next(form, WatchCarActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) watch.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// The wait ends only when more than two data rows sit beyond the headers and footers, so
		// the list cannot pass while it is still empty.
		waitUntil(() -> list.getAdapter().getCount() > 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		AppTestSupport.assertUsable(watch);
		// Both seeded conflicts give the same label: the assignment that overlaps 14:00 and the
		// repair day inside the window. A car with neither shows "空闲".
		assertEquals("非空闲", useOf(list, "苏A12345"));
		assertEquals("非空闲", useOf(list, "苏A23456"));
		assertEquals("空闲", useOf(list, "苏A34567"));
		// This count includes headers and footers and is kept to compare after the pull and after
		// the filter.
		int rows = list.getAdapter().getCount();

		// Resetting means the wait below can only be satisfied by a toast raised by this pull.
		ShadowToast.reset();
		pullUp(pull);
		waitUntil(() -> ShadowToast.showedToast("没有更多数据"));
		// When there is no further page, the adapter keeps exactly the same count.
		assertEquals(rows, list.getAdapter().getCount());

		type(watch, R.id.et_carNo, "23456");
		watch.findViewById(R.id.commit).performClick();
		// The number filter narrows the list by exactly two rows, and the matching car keeps its
		// non-free status.
		waitUntil(() -> list.getAdapter().getCount() == rows - 2);
		assertEquals("非空闲", useOf(list, "苏A23456"));
	}
}

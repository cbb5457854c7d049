package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarOrderListActivity2;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.OrderAdminConfirmActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.HTaskInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** O1-O8: the car-use order workflow, from the car-affairs menu through the task lists and each step's screen. */
@RunWith(AppTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Logs in, opens the car-affairs menu from the main menu and returns it once its counters show. */
	static AffairsManageActivity openAffairs(String account, String password) {
		Intent main = LoginTest.logIn(LoginTest.openLogin(), account, password);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		menu.findViewById(R.id.caradminlayout).performClick();
		AffairsManageActivity affairs = Robolectric.buildActivity(AffairsManageActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		TextView todo = (TextView) affairs.findViewById(R.id.todoNumBtn);
		waitUntil(() -> todo.getText().length() > 0);
		return affairs;
	}

	/** Taps one of the menu's four list rows and returns the task list once the tab has loaded. */
	static CarOrderListActivity2 openList(AffairsManageActivity affairs, int row, String field) {
		affairs.findViewById(row).performClick();
		CarOrderListActivity2 list = Robolectric.buildActivity(CarOrderListActivity2.class,
				shadowOf(affairs).getNextStartedActivity()).setup().get();
		waitUntil(() -> !list.getLoadingProgressDialog().isShowing());
		return list;
	}

	/** The list view of one tab (listViewDo, listViewDoing, listViewDid, listCancle). */
	static ListView tab(CarOrderListActivity2 list, String field) {
		try {
			Field f = CarOrderListActivity2.class.getDeclaredField(field);
			f.setAccessible(true);
			return ((PullToRefreshListView) f.get(list)).getRefreshableView();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static List<String> bizIds(ListView view) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof HTaskInfo) {
				ids.add(((HTaskInfo) item).getBizid());
			}
		}
		return ids;
	}

	/** Taps the row of an application and returns the intent of the screen it starts. */
	static Intent tapRow(Activity list, ListView view, String bizId) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof HTaskInfo && bizId.equals(((HTaskInfo) item).getBizid())) {
				view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
				return shadowOf(list).getNextStartedActivity();
			}
		}
		throw new AssertionError(bizId + " not listed");
	}

	@Test
	public void o1ListsTheUsersTasksPerTab() {
		AffairsManageActivity affairs = openAffairs("employee@fleetco", "emp123");
		assertEquals("2", ((TextView) affairs.findViewById(R.id.todoNumBtn)).getText().toString());
		assertEquals("3", ((TextView) affairs.findViewById(R.id.doingNumBtn)).getText().toString());

		CarOrderListActivity2 list = openList(affairs, R.id.todoLayout, "listViewDo");
		assertEquals(List.of("B240304001", "B240303001"), bizIds(tab(list, "listViewDo")));

		list.findViewById(R.id.layoutDoing).performClick();
		waitUntil(() -> bizIds(tab(list, "listViewDoing")).size() == 3);
		assertEquals(List.of("B240302001", "B240301002", "B240301001"), bizIds(tab(list, "listViewDoing")));

		list.findViewById(R.id.layoutDid).performClick();
		waitUntil(() -> !bizIds(tab(list, "listViewDid")).isEmpty());
		assertEquals(List.of("B240225001"), bizIds(tab(list, "listViewDid")));

		list.findViewById(R.id.layoutCancle).performClick();
		waitUntil(() -> !bizIds(tab(list, "listCancle")).isEmpty());
		assertEquals(List.of("B240228001"), bizIds(tab(list, "listCancle")));
		Intent cancelled = tapRow(list, tab(list, "listCancle"), "B240228001");
		assertEquals(OrderAdminConfirmActivity.class.getName(), cancelled.getComponent().getClassName());
		assertTrue(cancelled.getStringExtra("status") != null);
	}
}

/*
 * Opens the statistics screen from the main menu and checks which tabs each role sees and what
 * each tab shows for March 2024. showMarch2024 taps a tab, idles the main looper, finds the shown
 * tab through shownTab, then sets the month in the date picker. rows and text read the list inside
 * a PullToRefreshListView, with header and footer views left out. Answers arrive off the main
 * thread, so waitForText and waitUntil poll, and a month that was loaded earlier can answer first.
 * pick chooses a department or car in the side menu.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.LoginTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.CarStatisticsFragmentActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics from the main menu: the tabs per role and each tab's figures for March 2024. */
@RunWith(AppTestRunner.class)
public class StatisticsTest {

	@Before
	public void setUp() {
		// Every statistics request goes to this server, started before each test.
		AppTestSupport.startServer();
	}

	static CarStatisticsFragmentActivity openStatistics(String account, String password) {
		MainActivity main = openMain(account, password);
		main.findViewById(R.id.statisticsLayout).performClick();
		// Tapping the statistics entry only queues the intent; the screen is built from that
		// intent so it receives the main menu's extras.
		return Robolectric.buildActivity(CarStatisticsFragmentActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** The view of the tab on show. */
	static View shownTab(CarStatisticsFragmentActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.fragment_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Every tab stays a child of fragment_content, and the first visible child is taken as
			// the one on show. If none is visible, the lookup fails with an AssertionError.
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no tab on show");
	}

	/** Taps a tab and picks March 2024 in its month picker. */
	static View showMarch2024(CarStatisticsFragmentActivity activity, int tab) {
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.bottom_rg);
		tabs.getChildAt(tab).performClick();
		// Idling runs the tab switch posted by the click, so shownTab sees the new tab.
		shadowOf(Looper.getMainLooper()).idle();
		View view = shownTab(activity);
		view.findViewById(R.id.currentMonth_tv).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at zero, so 2 means March; the label check below expects
		// 2024-03.
		dialog.updateDate(2024, 2, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date callback run, which relabels the month and sends the request.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-03", ((TextView) view.findViewById(R.id.currentMonth_tv)).getText().toString());
		return view;
	}

	static int rows(View tab, int listId) {
		ListView list = ((PullToRefreshListView) tab.findViewById(listId)).getRefreshableView();
		// The adapter count also covers header and footer views the ListView wraps around the
		// data. For example, a count of 6 with one header and one footer gives 4 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View tab, int listId, int row, int id) {
		ListView list = ((PullToRefreshListView) tab.findViewById(listId)).getRefreshableView();
		// Positions are shifted past the headers. A null convertView makes getView build a fresh
		// row.
		View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** Waits until a row of a tab's list shows the text (an earlier month's answer may come first). */
	static void waitForText(View tab, int listId, int row, int id, String expected) {
		// The rows check comes first, so text is never read past the end of a list that is still
		// short.
		waitUntil(() -> rows(tab, listId) > row && expected.equals(text(tab, listId, row, id)));
	}

	@Test
	public void theEmployeeIsRefusedAndTheTabsFollowTheRole() {
		MainActivity employee = openMain("employee@fleetco", "emp123");
		employee.findViewById(R.id.statisticsLayout).performClick();
		// The employee is refused with a toast, and no activity is started.
		assertEquals("对不起,您没有查看该模块的权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(employee).getNextStartedActivity());

		// A department leader sees tab 2 but not tab 3. A driver loses tab 0, sees tab 3, and tab
		// 3 is checked, so the screen opens on it for that role.
		RadioGroup tabs = (RadioGroup) openStatistics("deptleader@fleetco", "dept123").findViewById(R.id.bottom_rg);
		assertEquals(View.VISIBLE, tabs.getChildAt(2).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(3).getVisibility());
		tabs = (RadioGroup) openStatistics("driver@fleetco", "drv123").findViewById(R.id.bottom_rg);
		assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(3).getVisibility());
		assertEquals(tabs.getChildAt(3).getId(), tabs.getCheckedRadioButtonId());
	}

	@Test
	public void eachTabShowsTheCompanysFiguresOfTheChosenMonth() {
		CarStatisticsFragmentActivity activity = openStatistics("admin@fleetco", "admin123");
		assertEquals("fleetco", ((TextView) activity.findViewById(R.id.frame_main).findViewById(R.id.topTitle)).getText().toString());

		// comprehensive: the company, then its three departments (调度组 inside 车队)
		View comprehensive = showMarch2024(activity, 0);
		// Waiting on the first row's mileage confirms March's answer has arrived; the four rows
		// are the company plus its three departments.
		waitForText(comprehensive, R.id.lv_carlist, 0, R.id.tv3, "490.9 km");
		assertEquals(4, rows(comprehensive, R.id.lv_carlist));
		assertEquals("46.3 L", text(comprehensive, R.id.lv_carlist, 0, R.id.tv1));
		assertEquals("超速次数：12 次", text(comprehensive, R.id.lv_carlist, 1, R.id.tv5));
		AppTestSupport.assertUsable(activity.getWindow().getDecorView(), "StatisticsComprehensive");

		// oil, mileage and time: a line and a bar chart in each container
		((RadioGroup) activity.findViewById(R.id.bottom_rg)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View progress = shownTab(activity).findViewById(R.id.progressBar);
		// The oil tab loads the current month as soon as it is shown. Waiting for the progress bar
		// to hide first keeps that answer from being taken as March's.
		waitUntil(() -> progress.getVisibility() == View.GONE); // the current month's answer
		View oil = showMarch2024(activity, 1);
		waitUntil(() -> progress.getVisibility() == View.GONE);
		// The invalid-data toast would mean the chart data was rejected.
		assertNotEquals("返回数据中有非法数据", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((ViewGroup) oil.findViewById(R.id.trip_hour_container)).getChildCount());
		AppTestSupport.assertUsable(activity.getWindow().getDecorView(), "StatisticsOil");

		// dispatch: the company's car uses, then each department's
		View dispatch = showMarch2024(activity, 2);
		waitForText(dispatch, R.id.lv_list, 0, R.id.tv1, "46.5 km");
		assertEquals(4, rows(dispatch, R.id.lv_list));
		// Row 3 is the sub-department, listed after the other two departments.
		assertEquals("调度组", text(dispatch, R.id.lv_list, 3, R.id.groupName));
		assertEquals("1 次", text(dispatch, R.id.lv_list, 2, R.id.tv2));
		AppTestSupport.assertUsable(activity.getWindow().getDecorView(), "StatisticsDispatch");

		// drivers
		View driver = showMarch2024(activity, 3);
		// The driver tab has a single row for March.
		waitForText(driver, R.id.lv_list, 0, R.id.tv4, "24.3L");
		assertEquals(1, rows(driver, R.id.lv_list));
		assertEquals("赵刚", text(driver, R.id.lv_list, 0, R.id.tv1));
		AppTestSupport.assertUsable(activity.getWindow().getDecorView(), "StatisticsDriver");
	}

	/** Taps the side menu's row of a department or car (by plate). */
	static void pick(CarStatisticsFragmentActivity activity, String name) {
		ListView tree = (ListView) activity.findViewById(R.id.frame_right).findViewById(R.id.lv_carlist);
		// The side menu's adapter is set only once its tree has loaded, so it is awaited before
		// rows are read.
		waitUntil(() -> tree.getAdapter() != null);
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			String text = ((TextView) row.findViewById(R.id.tvText)).getText().toString();
			// Department rows match by their full text; car rows begin with the plate prefix
			// followed by the plate.
			if (text.equals(name) || text.startsWith("车牌:" + name)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void theSideMenuPicksADepartmentOrACar() {
		CarStatisticsFragmentActivity activity = openStatistics("admin@fleetco", "admin123");
		View main = activity.findViewById(R.id.frame_main);
		View comprehensive = showMarch2024(activity, 0);
		waitForText(comprehensive, R.id.lv_carlist, 0, R.id.tv3, "490.9 km");

		// The right button opens the sliding menu; picking a row below closes it again.
		main.findViewById(R.id.rightButton).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		AppTestSupport.assertUsable(activity.findViewById(R.id.frame_right), "StatisticsCarMenu");
		pick(activity, "车队");
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals("车队", ((TextView) main.findViewById(R.id.topTitle)).getText().toString());
		// the department's totals, then its two cars
		waitForText(comprehensive, R.id.lv_carlist, 0, R.id.tv3, "296.9 km");
		assertEquals(3, rows(comprehensive, R.id.lv_carlist));
		assertEquals("车队", text(comprehensive, R.id.lv_carlist, 0, R.id.companyName));

		main.findViewById(R.id.rightButton).performClick();
		pick(activity, "调度组");
		// a sub-department, as yet without cars: an empty list, no failure
		waitUntil(() -> rows(comprehensive, R.id.lv_carlist) == 0);
		assertNotEquals("获取失败,请稍后再试", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.rightButton).performClick();
		// A car gives one row. The wait covers both the count and the fee, since the previous
		// empty list or a partial answer could pass a count check alone.
		pick(activity, "苏A12345");
		// the car, with its oil card fillings of the month
		waitUntil(() -> rows(comprehensive, R.id.lv_carlist) == 1
				&& text(comprehensive, R.id.lv_carlist, 0, R.id.feeTV).equals("油费总额：471 元"));
		assertEquals("总里程：262.4 km", text(comprehensive, R.id.lv_carlist, 0, R.id.tv3));
		assertEquals(View.GONE, comprehensive.findViewById(R.id.progressBar).getVisibility());
	}
}

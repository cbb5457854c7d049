/*
 * Drives the car-use order workflow against the test server, logging in as each role in turn.
 * Helpers open the car-affairs menu, open its task list, read a tab's rows by reflection, and tap
 * an application's row to get the intent of its step screen. Tests then build that screen, act on
 * it, pass its result back with backToList, and check which node the application reached or which
 * tab it moved to. All roles in a test share one server, so later checks depend on earlier
 * submissions.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarOrderFlowActivity;
import com.ralviria.carmanage.activity.DriverEndSelectActivity;
import com.ralviria.carmanage.activity.DriverEndTrajectoryActivity;
import com.ralviria.carmanage.activity.CarOrderListActivity2;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.OrderAdminCarInfoActivity;
import com.ralviria.carmanage.activity.OrderAdminConfirmActivity;
import com.ralviria.carmanage.activity.OrderDriverEndActivity;
import com.ralviria.carmanage.activity.OrderDriverStartActivity;
import com.ralviria.carmanage.activity.OrderLeaderCheckActivity;
import com.ralviria.carmanage.activity.OrderReturnActivity;
import com.ralviria.carmanage.activity.R;
import com.google.gson.JsonObject;
import com.ralviria.carmanage.domain.HTaskInfo;
import com.ralviria.carmanage.server.FleetServer;
import com.ralviria.carmanage.server.FleetState;
import com.ralviria.carmanage.utils.Bimp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The car-use order workflow, from the car-affairs menu through the task lists and each step's screen. */
@RunWith(AppTestRunner.class)
public class OrderTest {

	/**
	 * Every login and submission in a test goes to the server started here.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Logs in, opens the car-affairs menu from the main menu and returns it once its counters show. */
	static AffairsManageActivity openAffairs(String account, String password) {
		// The menu reuses the shared helper from the affairs menu tests.
		AffairsManageActivity affairs = AffairsManageTest.openAffairs(account, password);
		TextView todo = (TextView) affairs.findViewById(R.id.todoNumBtn);
		// The counters fill only after an asynchronous load. Waiting here lets callers compare
		// them, or open a list, without racing that load.
		waitUntil(() -> todo.getText().length() > 0);
		return affairs;
	}

	/** Taps one of the menu's four list rows and returns the task list once the tab has loaded. */
	static CarOrderListActivity2 openList(AffairsManageActivity affairs, int row, String field) {
		// The list is built from the intent the menu row started, so it opens on the tab that row
		// selects.
		affairs.findViewById(row).performClick();
		CarOrderListActivity2 list = Robolectric.buildActivity(CarOrderListActivity2.class,
				shadowOf(affairs).getNextStartedActivity()).setup().get();
		// The first tab's data has arrived once the loading dialog has closed.
		waitUntil(() -> !list.getLoadingProgressDialog().isShowing());
		return list;
	}

	/** The list view of one tab (listViewDo, listViewDoing, listViewDid, listCancle). */
	static ListView tab(CarOrderListActivity2 list, String field) {
		try {
			// The tab fields are private, so they are read by reflection under the names given in
			// the comment above.
			Field f = CarOrderListActivity2.class.getDeclaredField(field);
			f.setAccessible(true);
			// A PullToRefreshListView wraps the real ListView. getRefreshableView returns that
			// inner list, whose adapter holds the task rows.
			return ((PullToRefreshListView) f.get(list)).getRefreshableView();
		} catch (ReflectiveOperationException e) {
			// A wrong field name fails the test as an assertion rather than as a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Collects the business ids of the adapter's HTaskInfo items in display order. Items of any
	 * other type are skipped, so an empty result means the tab shows no task rows.
	 */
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
		// Scans the adapter for the first HTaskInfo whose business id matches.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof HTaskInfo && bizId.equals(((HTaskInfo) item).getBizid())) {
				// getView builds a real row view for the click, and the position is passed as both
				// position and id.
				view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
				// Robolectric records the start without running it. The caller builds the screen
				// from this intent, so it can choose the screen type.
				return shadowOf(list).getNextStartedActivity();
			}
		}
		// Reached only when no row carries the id.
		throw new AssertionError(bizId + " not listed");
	}

	@Test
	public void o1ListsTheUsersTasksPerTab() {
		AffairsManageActivity affairs = openAffairs("employee@fleetco", "emp123");
		// These counters come from the seed: the employee has 2 to-do and 3 doing tasks.
		assertEquals("2", ((TextView) affairs.findViewById(R.id.todoNumBtn)).getText().toString());
		assertEquals("3", ((TextView) affairs.findViewById(R.id.doingNumBtn)).getText().toString());

		CarOrderListActivity2 list = AppTestSupport.assertUsable(openList(affairs, R.id.todoLayout, "listViewDo"));
		// The to-do rows appear in exactly this order, with the later id first.
		assertEquals(List.of("B240304001", "B240303001"), bizIds(tab(list, "listViewDo")));

		list.findViewById(R.id.layoutDoing).performClick();
		// Each other tab loads only when first selected, so the test waits for its rows before
		// comparing them.
		waitUntil(() -> bizIds(tab(list, "listViewDoing")).size() == 3);
		assertEquals(List.of("B240302001", "B240301002", "B240301001"), bizIds(tab(list, "listViewDoing")));

		list.findViewById(R.id.layoutDid).performClick();
		waitUntil(() -> !bizIds(tab(list, "listViewDid")).isEmpty());
		assertEquals(List.of("B240225001"), bizIds(tab(list, "listViewDid")));

		list.findViewById(R.id.layoutCancle).performClick();
		waitUntil(() -> !bizIds(tab(list, "listCancle")).isEmpty());
		assertEquals(List.of("B240228001"), bizIds(tab(list, "listCancle")));
		Intent cancelled = tapRow(list, tab(list, "listCancle"), "B240228001");
		// A cancelled application opens the confirm screen read-only, marked by a status extra.
		assertEquals(OrderAdminConfirmActivity.class.getName(), cancelled.getComponent().getClassName());
		assertTrue(cancelled.getStringExtra("status") != null);
	}

	@Test
	public void o2ShowsAnApplicationsProcessingHistory() {
		AffairsManageActivity affairs = openAffairs("employee@fleetco", "emp123");
		CarOrderListActivity2 list = openList(affairs, R.id.doneLayout, "listViewDid");
		waitUntil(() -> !bizIds(tab(list, "listViewDid")).isEmpty());
		OrderAdminConfirmActivity done = Robolectric.buildActivity(OrderAdminConfirmActivity.class,
				tapRow(list, tab(list, "listViewDid"), "B240225001")).setup().get();
		// Opened from the done tab, the confirm screen shows the title for handled orders.
		assertEquals("已办派单", ((TextView) done.findViewById(R.id.topTitle)).getText().toString());
		// The right title button opens the application's processing history.
		done.findViewById(R.id.rightButton).performClick();
		CarOrderFlowActivity flow = Robolectric.buildActivity(CarOrderFlowActivity.class,
				shadowOf(done).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) flow.findViewById(R.id.lv_orderlist);
		waitUntil(() -> rows.getAdapter() != null);
		AppTestSupport.assertUsable(flow);
		// The history lists six steps. Index 5, the last row, is the dispatch check, and its name,
		// handler, time and status are read from a freshly built row view.
		assertEquals(6, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(5, null, rows);
		assertEquals("车辆申请派单校核", ((TextView) last.findViewById(R.id.process_name)).getText().toString());
		assertEquals("张伟", ((TextView) last.findViewById(R.id.agree_nameedit)).getText().toString());
		assertEquals("2024-02-26 14:00:00", ((TextView) last.findViewById(R.id.agree_timeedit)).getText().toString());
		assertEquals("已处理", ((TextView) last.findViewById(R.id.status_edit)).getText().toString());
	}

	/** The node of an application's row in a loaded to-do tab. */
	static String node(ListView view, String bizId) {
		// Returns the node of the first row with this business id, or null when the tab has no
		// such row.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof HTaskInfo && bizId.equals(((HTaskInfo) item).getBizid())) {
				return ((HTaskInfo) item).getNodeid();
			}
		}
		return null;
	}

	/** Hands a step screen's result back to the list and waits for the to-do tab to reload. */
	static void backToList(CarOrderListActivity2 list, Intent step, Activity screen) {
		// Step screens report success by finishing with result code 20. Robolectric does not route
		// a finished screen's result to its caller, so the result is passed back by hand with that
		// code.
		assertTrue(screen.isFinishing());
		assertEquals(20, shadowOf(screen).getResultCode());
		shadowOf(list).receiveResult(step, 20, null);
		// The loading dialog closing marks the end of the reload that the result triggered.
		waitUntil(() -> !list.getLoadingProgressDialog().isShowing());
	}

	@Test
	public void o5DriverStartsTheTripAndItWaitsForItsEnd() {
		CarOrderListActivity2 list = openList(openAffairs("driver@fleetco", "drv123"), R.id.todoLayout, "listViewDo");
		// Before the start step the application sits at node 10003, and after it at 10004, still
		// in the driver's to-do.
		assertEquals("10003", node(tab(list, "listViewDo"), "B240302001"));
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240302001");
		OrderDriverStartActivity start = Robolectric.buildActivity(OrderDriverStartActivity.class, step).setup().get();
		TextView car = (TextView) start.findViewById(R.id.carselect);
		// The car field fills once the order detail has loaded; confirming before that would act
		// on an empty screen.
		waitUntil(() -> car.getText().length() > 0);
		AppTestSupport.assertUsable(start);
		assertEquals("苏A12345", car.getText().toString());
		start.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> start.isFinishing());
		backToList(list, step, start);
		assertEquals("10004", node(tab(list, "listViewDo"), "B240302001"));

		// the same task once more: the server refuses it and the screen stays
		OrderDriverStartActivity again = Robolectric.buildActivity(OrderDriverStartActivity.class, step).setup().get();
		again.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交失败"));
		assertTrue(!again.isFinishing());
	}

	/** Picks a row of the popup list the screen has just shown (approvers, drivers, cars). */
	static void pick(String text) {
		// getLatestPopupWindow returns the last popup shown anywhere in the app. Each pick must
		// therefore come right after the tap that opened its popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter to read its item text, and that same view is
			// then passed to the click.
			View row = rows.getAdapter().getView(i, null, rows);
			if (text.equals(((TextView) row.findViewById(R.id.item)).getText().toString())) {
				rows.performItemClick(row, i, i);
				return;
			}
		}
		// The popup offered no row with this text.
		throw new AssertionError(text + " not offered");
	}

	@Test
	public void o3DeptLeaderSendsAnApplicationBackAndO8TheApplicantWithdrawsIt() {
		CarOrderListActivity2 list = openList(openAffairs("deptleader@fleetco", "dept123"), R.id.todoLayout, "listViewDo");
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240301001");
		OrderLeaderCheckActivity check = Robolectric.buildActivity(OrderLeaderCheckActivity.class, step).setup().get();
		TextView approver = (TextView) check.findViewById(R.id.agreePeopleTxt);
		// The approver field fills only after the screen's data loads, so the test waits before
		// acting.
		waitUntil(() -> approver.getText().length() > 0);
		AppTestSupport.assertUsable(check);
		assertEquals("新街口 到 南京南站", ((TextView) check.findViewById(R.id.startplaceedit)).getText().toString());
		((TextView) check.findViewById(R.id.agreetxt)).setText("请写明事由");
		check.findViewById(R.id.cancelBtn).performClick();
		waitUntil(() -> check.isFinishing());
		backToList(list, step, check);
		// With its only task gone, the leader's to-do shows the placeholder text and no rows.
		assertEquals("暂无数据", ((TextView) list.findViewById(R.id.descTxt)).getText().toString());
		assertTrue(bizIds(tab(list, "listViewDo")).isEmpty());

		CarOrderListActivity2 applicant = openList(openAffairs("employee@fleetco", "emp123"), R.id.todoLayout, "listViewDo");
		// Sent back, the application reappears in the applicant's to-do at node 10000.
		assertEquals("10000", node(tab(applicant, "listViewDo"), "B240301001"));

		// The applicant withdraws the returned application
		Intent returned = tapRow(applicant, tab(applicant, "listViewDo"), "B240301001");
		OrderReturnActivity withdraw = Robolectric.buildActivity(OrderReturnActivity.class, returned).setup().get();
		TextView approver2 = (TextView) withdraw.findViewById(R.id.agree_people);
		waitUntil(() -> approver2.getText().length() > 0);
		// Withdrawing ends the application. After the reload the cancel tab lists it above the one
		// already cancelled in the seed.
		withdraw.findViewById(R.id.endOrderBtn).performClick();
		waitUntil(() -> withdraw.isFinishing());
		backToList(applicant, returned, withdraw);
		applicant.findViewById(R.id.layoutCancle).performClick();
		waitUntil(() -> !bizIds(tab(applicant, "listCancle")).isEmpty());
		assertEquals(List.of("B240301001", "B240228001"), bizIds(tab(applicant, "listCancle")));
	}

	@Test
	public void o4AdminAssignsAFreeCarAndADriverAfterABusyCarIsRefused() {
		CarOrderListActivity2 list = openList(openAffairs("admin@fleetco", "admin123"), R.id.todoLayout, "listViewDo");
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240301002");
		OrderAdminCarInfoActivity assign = Robolectric.buildActivity(OrderAdminCarInfoActivity.class, step).setup().get();
		TextView car = (TextView) assign.findViewById(R.id.carTxt);
		waitUntil(() -> car.getText().length() > 0);
		AppTestSupport.assertUsable(assign);
		assign.findViewById(R.id.driverLayout).performClick();
		// The driver is picked before the car. Each tap opens a popup that pick then answers.
		pick("赵刚");
		// 苏A23456 is in for repair on the day of the trip
		assign.findViewById(R.id.carLayout).performClick();
		pick("苏A23456");
		// The chosen car is unavailable that day, so the server refuses with a toast. The screen
		// stays open so another car can be chosen.
		assign.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> ShadowToast.showedToast("没有空闲车"));
		assertTrue(!assign.isFinishing());

		assign.findViewById(R.id.carLayout).performClick();
		pick("苏A34567");
		assign.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> assign.isFinishing());
		backToList(list, step, assign);
		// Once assigned, the application leaves the admin's to-do and shows in the driver's to-do
		// at node 10003.
		assertTrue(!bizIds(tab(list, "listViewDo")).contains("B240301002"));

		CarOrderListActivity2 driver = openList(openAffairs("driver@fleetco", "drv123"), R.id.todoLayout, "listViewDo");
		assertEquals("10003", node(tab(driver, "listViewDo"), "B240301002"));
	}

	/** Starts the trip of B240302001 from the driver's to-do list and opens its end screen. */
	static OrderDriverEndActivity startAndOpenEnd(CarOrderListActivity2 list, String bizId) {
		// Runs the start step, then taps the same row again. The application has now moved to the
		// end step, so that tap leads to the end screen.
		Intent start = tapRow(list, tab(list, "listViewDo"), bizId);
		OrderDriverStartActivity starting = Robolectric.buildActivity(OrderDriverStartActivity.class, start).setup().get();
		// The start screen's data must finish loading before confirm is pressed.
		waitUntil(() -> !starting.getLoadingProgressDialog().isShowing());
		starting.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> starting.isFinishing());
		backToList(list, start, starting);
		Intent end = tapRow(list, tab(list, "listViewDo"), bizId);
		OrderDriverEndActivity ending = Robolectric.buildActivity(OrderDriverEndActivity.class, end).setup().get();
		TextView car = (TextView) ending.findViewById(R.id.carselect);
		// The end screen is returned only after its car field has filled.
		waitUntil(() -> car.getText().length() > 0);
		return ending;
	}

	@Test
	public void o6DriverEndsTheTripWithTheTripsPickedFromTheCarsLog() {
		CarOrderListActivity2 list = openList(openAffairs("driver@fleetco", "drv123"), R.id.todoLayout, "listViewDo");
		OrderDriverEndActivity end = AppTestSupport.assertUsable(startAndOpenEnd(list, "B240302001"));
		end.findViewById(R.id.confirmbtn).performClick();
		// Without a chosen route, confirm is refused locally and the toast can be read at once.
		assertEquals("请选择行驶轨迹", ShadowToast.getTextOfLatestToast());

		end.findViewById(R.id.routeLayout).performClick();
		// Only the intent matters here; the request code is supplied again when the result is
		// passed back.
		Intent pick = shadowOf(end).getNextStartedActivityForResult().intent;
		DriverEndSelectActivity select = Robolectric.buildActivity(DriverEndSelectActivity.class, pick).setup().get();
		ListView trips = ((PullToRefreshListView) select.findViewById(R.id.lv_list)).getRefreshableView();
		waitUntil(() -> trips.getAdapter().getCount() > 2);
		AppTestSupport.assertUsable(select);
		// Header views shift adapter positions, so the first trip row sits at the header count.
		int first = trips.getHeaderViewsCount();
		trips.getAdapter().getView(first, null, trips).performClick();
		// Clicking the first two trip row views selects both trips. The asserted mileage and time
		// span are what the end screen shows for that selection.
		trips.getAdapter().getView(first + 1, null, trips).performClick();
		select.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> select.isFinishing());
		// The selection comes back with result code 1 and the select screen's result intent.
		shadowOf(end).receiveResult(pick, 1, shadowOf(select).getResultIntent());
		assertEquals("82.0公里", ((TextView) end.findViewById(R.id.mileageedit)).getText().toString());
		assertEquals("03-06 13:05 到 03-06 16:02", ((TextView) end.findViewById(R.id.realUseCarTime)).getText().toString());

		end.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> end.isFinishing());
		CarOrderListActivity2 applicant = openList(openAffairs("employee@fleetco", "emp123"), R.id.todoLayout, "listViewDo");
		// After the end step the application waits in the applicant's to-do at node 10005.
		assertEquals("10005", node(tab(applicant, "listViewDo"), "B240302001"));
	}

	@Test
	public void o7ApplicantRatesAndClosesOneOrderAndCancelsAnother() {
		CarOrderListActivity2 list = openList(openAffairs("employee@fleetco", "emp123"), R.id.todoLayout, "listViewDo");
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240303001");
		OrderAdminConfirmActivity rate = Robolectric.buildActivity(OrderAdminConfirmActivity.class, step).setup().get();
		assertEquals("用车完成评价", ((TextView) rate.findViewById(R.id.topTitle)).getText().toString());
		// The distance fills after an asynchronous load.
		waitUntil(() -> ((TextView) rate.findViewById(R.id.distance)).getText().length() > 0);
		assertEquals("46.5公里", ((TextView) rate.findViewById(R.id.distance)).getText().toString());
		AppTestSupport.assertUsable(rate);
		rate.findViewById(R.id.confirmbtn).performClick();
		// Confirm is refused locally until the order has been rated.
		assertEquals("请对订单进行评价", ShadowToast.getTextOfLatestToast());
		// All four rating bars are set to 4 before a comment is added.
		for (int bar : new int[] { R.id.servicebar1, R.id.servicebar2, R.id.servicebar3, R.id.servicebar4 }) {
			((RatingBar) rate.findViewById(bar)).setRating(4);
		}
		((TextView) rate.findViewById(R.id.et_evaluate)).setText("准时");
		rate.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> rate.isFinishing());
		backToList(list, step, rate);
		assertTrue(!bizIds(tab(list, "listViewDo")).contains("B240303001"));

		list.findViewById(R.id.layoutDoing).performClick();
		waitUntil(() -> !bizIds(tab(list, "listViewDoing")).isEmpty());
		Intent doing = tapRow(list, tab(list, "listViewDoing"), "B240301002");
		OrderAdminConfirmActivity cancel = Robolectric.buildActivity(OrderAdminConfirmActivity.class, doing).setup().get();
		assertEquals("在办派单", ((TextView) cancel.findViewById(R.id.topTitle)).getText().toString());
		// The cancel row appears only after the order has loaded.
		waitUntil(() -> cancel.findViewById(R.id.cancleLayout).getVisibility() == View.VISIBLE);
		// the applicant's order in progress offers no re-assignment of its car and driver
		for (int id : new int[] { R.id.btn_re, R.id.ll_re, R.id.driverLayout, R.id.carLayout }) {
			// For the applicant, none of the reassignment controls are shown.
			assertTrue(!cancel.findViewById(id).isShown());
		}
		cancel.findViewById(R.id.canclebtn).performClick();
		// In this dialog the negative button carries out the cancel, after which the screen
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> cancel.isFinishing());

		list.findViewById(R.id.layoutDid).performClick();
		waitUntil(() -> !bizIds(tab(list, "listViewDid")).isEmpty());
		// The rated order moves to the done tab and the cancelled one to the cancel tab, each
		// listed above the older seeded application.
		assertEquals(List.of("B240303001", "B240225001"), bizIds(tab(list, "listViewDid")));
		list.findViewById(R.id.layoutCancle).performClick();
		waitUntil(() -> !bizIds(tab(list, "listCancle")).isEmpty());
		assertEquals(List.of("B240301002", "B240228001"), bizIds(tab(list, "listCancle")));
	}

	@Test
	public void o8ApplicantEditsAReturnedApplicationAndResubmitsItToADeptLeader() throws Exception {
		CarOrderListActivity2 list = openList(openAffairs("employee@fleetco", "emp123"), R.id.todoLayout, "listViewDo");
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240304001");
		ActivityController<OrderReturnActivity> controller = Robolectric.buildActivity(OrderReturnActivity.class, step).setup();
		OrderReturnActivity edit = controller.get();
		TextView approver = (TextView) edit.findViewById(R.id.agree_people);
		// The approver and the trip fields are filled from the returned application once it loads.
		waitUntil(() -> approver.getText().length() > 0);
		AppTestSupport.assertUsable(edit);
		assertEquals("李明", approver.getText().toString());
		assertEquals("苏州工业园区", ((TextView) edit.findViewById(R.id.endplaceedit)).getText().toString());
		assertEquals("2024-03-08 07:00:00", ((TextView) edit.findViewById(R.id.beginTimeEditText)).getText().toString());
		assertEquals("2024-03-08 20:00:00", ((TextView) edit.findViewById(R.id.endTimeEditText)).getText().toString());

		// a picked photo that cannot be read (deleted since) is dropped instead of being tried again and again
		File gone = File.createTempFile("photo", ".jpg");
		gone.delete();
		Bimp.drr.add(gone.getPath());
		// Pausing, stopping and restarting the activity makes it process the paths in Bimp.drr
		// again. The test then waits until the list is empty and Bimp.max is 0.
		controller.pause().stop().restart().start().resume();
		waitUntil(() -> Bimp.drr.isEmpty() && Bimp.max == 0);

		((TextView) edit.findViewById(R.id.caruserinfo)).setText("到苏州参加展会");
		// Commit resubmits the edited application. It leaves the applicant's to-do and reaches the
		// department leader at node 10001, carrying the new reason.
		edit.findViewById(R.id.commit).performClick();
		waitUntil(() -> edit.isFinishing());
		backToList(list, step, edit);
		assertTrue(!bizIds(tab(list, "listViewDo")).contains("B240304001"));

		CarOrderListActivity2 leader = openList(openAffairs("deptleader@fleetco", "dept123"), R.id.todoLayout, "listViewDo");
		assertEquals("10001", node(tab(leader, "listViewDo"), "B240304001"));
		OrderLeaderCheckActivity check = Robolectric.buildActivity(OrderLeaderCheckActivity.class,
				tapRow(leader, tab(leader, "listViewDo"), "B240304001")).setup().get();
		TextView reason = (TextView) check.findViewById(R.id.caruserinfo);
		waitUntil(() -> reason.getText().length() > 0);
		assertEquals("到苏州参加展会", reason.getText().toString());
	}

	/**
	 * Compares the menu's to-do and doing counters as text.
	 */
	static void assertCounts(AffairsManageActivity affairs, String todo, String doing) {
		assertEquals(todo, ((TextView) affairs.findViewById(R.id.todoNumBtn)).getText().toString());
		assertEquals(doing, ((TextView) affairs.findViewById(R.id.doingNumBtn)).getText().toString());
	}

	@Test
	public void oneApplicationRunsFromApprovalToEvaluationAcrossTheRoles() {
		// The dept leader approves and passes it to the admin
		AffairsManageActivity affairs = openAffairs("deptleader@fleetco", "dept123");
		// Seed counts for the leader are 1 to-do and 4 doing.
		assertCounts(affairs, "1", "4");
		CarOrderListActivity2 list = openList(affairs, R.id.todoLayout, "listViewDo");
		Intent step = tapRow(list, tab(list, "listViewDo"), "B240301001");
		OrderLeaderCheckActivity check = Robolectric.buildActivity(OrderLeaderCheckActivity.class, step).setup().get();
		TextView approver = (TextView) check.findViewById(R.id.agreePeopleTxt);
		waitUntil(() -> approver.getText().length() > 0);
		check.findViewById(R.id.agreePeopleLayout).performClick();
		// Picking an approver in the popup chooses who receives the approved application.
		pick("王强");
		check.findViewById(R.id.confirmBtn).performClick();
		waitUntil(() -> check.isFinishing());
		backToList(list, step, check);
		assertTrue(bizIds(tab(list, "listViewDo")).isEmpty());

		// The admin assigns a car without a terminal log of trips, and the driver
		affairs = openAffairs("admin@fleetco", "admin123");
		// The admin starts at 4 to-do and 2 doing. Assigning moves this application from to-do to
		// doing, giving 3 and 3 below.
		assertCounts(affairs, "4", "2");
		list = openList(affairs, R.id.todoLayout, "listViewDo");
		step = tapRow(list, tab(list, "listViewDo"), "B240301001");
		OrderAdminCarInfoActivity assign = Robolectric.buildActivity(OrderAdminCarInfoActivity.class, step).setup().get();
		TextView car = (TextView) assign.findViewById(R.id.carTxt);
		waitUntil(() -> car.getText().length() > 0);
		assign.findViewById(R.id.carLayout).performClick();
		// This car has no trip log, so the driver's route step opens the trajectory screen instead
		// of the trip list.
		pick("苏A23456");
		assign.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> assign.isFinishing());
		affairs = openAffairs("admin@fleetco", "admin123");
		assertCounts(affairs, "3", "3");

		// The driver starts, then ends with the mileage of the car's raw trajectory
		affairs = openAffairs("driver@fleetco", "drv123");
		// The driver starts at 2 to-do and 3 doing.
		assertCounts(affairs, "2", "3");
		list = openList(affairs, R.id.todoLayout, "listViewDo");
		OrderDriverEndActivity end = startAndOpenEnd(list, "B240301001");
		end.findViewById(R.id.routeLayout).performClick();
		Intent trace = shadowOf(end).getNextStartedActivityForResult().intent;
		DriverEndTrajectoryActivity trajectory = Robolectric.buildActivity(DriverEndTrajectoryActivity.class, trace).setup().get();
		((TextView) trajectory.findViewById(R.id.beginTimeEditText)).setText("2024-03-06 08:30");
		((TextView) trajectory.findViewById(R.id.endTimeEditText)).setText("2024-03-06 12:00");
		trajectory.findViewById(R.id.queryBtn).performClick();
		// The query has finished once the progress bar is gone.
		waitUntil(() -> trajectory.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		AppTestSupport.assertUsable(trajectory);
		MapView map = (MapView) trajectory.findViewById(R.id.mapView);
		// The map's overlays are read by reflection, because the map exposes no getter for them.
		int drawn = MapTestSupport.overlays(map, Overlay.class).size();
		assertTrue(drawn > 0);
		// a second query draws the trajectory afresh, not over the first one
		trajectory.findViewById(R.id.queryBtn).performClick();
		waitUntil(() -> trajectory.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// The overlay count after a second query equals the first count, so each query redraws
		// instead of adding.
		assertEquals(drawn, MapTestSupport.overlays(map, Overlay.class).size());
		trajectory.findViewById(R.id.rightButton).performClick();
		assertTrue(trajectory.isFinishing());
		// The trajectory comes back with result code 1, and the end screen shows the time span it
		// derives from the track.
		shadowOf(end).receiveResult(trace, 1, shadowOf(trajectory).getResultIntent());
		assertEquals("03-06 08:40 到 03-06 09:40", ((TextView) end.findViewById(R.id.realUseCarTime)).getText().toString());
		end.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> end.isFinishing());

		// The applicant rates the trip and closes the application
		affairs = openAffairs("employee@fleetco", "emp123");
		// The applicant has 3 to-do and 2 doing before rating. Rating closes the application, so
		// only to-do drops, to 2.
		assertCounts(affairs, "3", "2");
		list = openList(affairs, R.id.todoLayout, "listViewDo");
		assertEquals("10005", node(tab(list, "listViewDo"), "B240301001"));
		step = tapRow(list, tab(list, "listViewDo"), "B240301001");
		OrderAdminConfirmActivity rate = Robolectric.buildActivity(OrderAdminConfirmActivity.class, step).setup().get();
		waitUntil(() -> ((TextView) rate.findViewById(R.id.carselect)).getText().length() > 0);
		assertEquals("苏A23456", ((TextView) rate.findViewById(R.id.carselect)).getText().toString());
		assertEquals("03-06 08:40至03-06 09:40", ((TextView) rate.findViewById(R.id.realUserCarTime)).getText().toString());
		((RatingBar) rate.findViewById(R.id.servicebar1)).setRating(5);
		((TextView) rate.findViewById(R.id.et_evaluate)).setText("很好");
		rate.findViewById(R.id.confirmbtn).performClick();
		waitUntil(() -> rate.isFinishing());
		affairs = openAffairs("employee@fleetco", "emp123");
		assertCounts(affairs, "2", "2");
		list = openList(affairs, R.id.doneLayout, "listViewDid");
		// An effectively final copy of list, for use inside the lambda.
		CarOrderListActivity2 done = list;
		waitUntil(() -> !bizIds(tab(done, "listViewDid")).isEmpty());
		// The newly closed application is listed above the one closed in the seed.
		assertEquals(List.of("B240301001", "B240225001"), bizIds(tab(done, "listViewDid")));
	}

	@Test
	public void o7AdminReassignsTheCarAndDriverOfAnOrderInProgress() {
		// An admin of another company opens straight on the doing tab, whose order offers
		// reassignment.
		CarOrderListActivity2 list = openList(openAffairs("admin@cityfleetops", "admin123"), R.id.doingLayout, "listViewDoing");
		waitUntil(() -> !bizIds(tab(list, "listViewDoing")).isEmpty());
		Intent doing = tapRow(list, tab(list, "listViewDoing"), "B240305001");
		OrderAdminConfirmActivity order = Robolectric.buildActivity(OrderAdminConfirmActivity.class, doing).setup().get();
		waitUntil(() -> order.findViewById(R.id.ll_re).getVisibility() == View.VISIBLE);
		waitUntil(() -> ((TextView) order.findViewById(R.id.carTxt)).getText().length() > 0);
		// Idling the main looper lets a layout pass run, so the width and height checks see
		// measured sizes.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.btn_re, R.id.ll_re, R.id.driverLayout, R.id.carLayout }) {
			View shown = order.findViewById(id);
			// Unlike the applicant's view, the admin sees each reassignment control shown with a
			// non-zero size.
			assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
		}
		// 苏B10002 is in for repair that day
		order.findViewById(R.id.carLayout).performClick();
		pick("苏B10002");
		order.findViewById(R.id.btn_re).performClick();
		// The chosen car is unavailable that day, so reassignment is refused with a toast and the
		// screen stays open.
		waitUntil(() -> ShadowToast.showedToast("没有过空闲车辆"));
		order.findViewById(R.id.carLayout).performClick();
		pick("苏B10001");
		order.findViewById(R.id.driverLayout).performClick();
		pick("孙磊");
		order.findViewById(R.id.btn_re).performClick();
		// With a free car and a new driver the reassignment succeeds. The second driver then finds
		// the order in their to-do at node 10003.
		waitUntil(() -> order.isFinishing());

		CarOrderListActivity2 driver = openList(openAffairs("driver2@cityfleetops", "drv123"), R.id.todoLayout, "listViewDo");
		assertEquals("10003", node(tab(driver, "listViewDo"), "B240305001"));
	}

	@Test
	public void o1PullingUpTheListLoadsItsNextPage() {
		// eleven more closed applications of the employee than one page holds
		FleetState state = FleetServer.start().state();
		// The copies are added while holding the state's lock.
		synchronized (state) {
			JsonObject done = state.find("Bizs", "BizId", "B240225001");
			// i runs from 10 to 20, giving 11 copies with ids B240201010 to B240201020. Each copy
			// is created at minute i. With the seeded closed application that makes 12 rows: a
			// first page of 10, and 2 more on the next page.
			for (int i = 10; i < 21; i++) {
				JsonObject copy = done.deepCopy();
				copy.addProperty("BizId", "B2402010" + i);
				copy.addProperty("ProcessId", "P2402010" + i);
				copy.addProperty("Createdon", "2024/02/01 10:" + i + ":00");
				state.add("Bizs", copy);
			}
		}
		CarOrderListActivity2 list = openList(openAffairs("employee@fleetco", "emp123"), R.id.doneLayout, "listViewDid");
		ListView rows = tab(list, "listViewDid");
		// Only the first page of 10 rows is shown at first.
		waitUntil(() -> bizIds(rows).size() == 10);

		// scrolled to the end of the page
		for (int i = 0; i < 20 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
			rows.scrollListBy(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The pull-to-refresh container is the list's grandparent, and it must receive the touch
		// events.
		View pull = (View) rows.getParent().getParent();
		long now = SystemClock.uptimeMillis();
		int x = pull.getWidth() / 2;
		// The drag starts 10 pixels above the container's bottom. It then moves up 400 pixels in
		// 20-pixel steps and ends 500 ms after the down event.
		int y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 20; dy <= 400; dy += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
		waitUntil(() -> bizIds(rows).size() == 12);
		// The second page adds the last 2 rows. Index 11 is B240201010, the copy with the earliest
		// creation time.
		assertEquals("B240201010", bizIds(rows).get(11));
	}
}

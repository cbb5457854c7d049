/*
 * Drives the car-use, use-form, repair and overtime screens under Robolectric against a local
 * fleet server, reached through the car-affairs menu as the employee, leader, driver or admin
 * account. Static helpers do the UI steps: open and openToDo build the screen a tap starts; tap,
 * pickTime, pickDialogTime, pickDate, pickPlace and pickFromPopup fill fields through popups,
 * wheels, dialogs and result-returning screens; returnResult hands a finished screen's result back
 * to its caller. A test typically fills a form, checks each refusal toast in the order the screen
 * validates, submits, then logs in as the next user and checks the to-do list, shown images or
 * saved server state. Pictures answers media-store queries with whatever paths the test put in its
 * static list.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AddCarUseActivity;
import com.ralviria.carmanage.activity.AddressSuggestionActivity;
import com.ralviria.carmanage.activity.CarUseExtraWorkActivity;
import com.ralviria.carmanage.activity.BigImageActivity;
import com.ralviria.carmanage.activity.CarOrderListActivity2;
import com.ralviria.carmanage.activity.OrderLeaderCheckActivity;
import com.ralviria.carmanage.activity.CarUseAdminExtraWorkActivity;
import com.ralviria.carmanage.activity.CarUseAdminRepairActivity;
import com.ralviria.carmanage.activity.CarUseOvertimeApplyRetrunActivity;
import com.ralviria.carmanage.activity.CarUseRepairReturnActivity;
import com.ralviria.carmanage.activity.DeptTreeActivity;
import com.ralviria.carmanage.domain.DeptNode;
import com.ralviria.carmanage.domain.Node;
import com.ralviria.carmanage.activity.CarUseListActivity;
import com.ralviria.carmanage.activity.CarUseRepairActivity;
import com.ralviria.carmanage.activity.PhotoActivity;
import com.ralviria.carmanage.activity.TestPicActivity;
import com.ralviria.carmanage.adapter.CarUseBean;
import com.ralviria.carmanage.server.FleetServer;
import com.ralviria.carmanage.server.FleetState;
import com.google.gson.JsonObject;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarUseAddActivity;
import com.ralviria.carmanage.activity.CarUserReasonActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.view.wheelview.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car use, use forms, repair and overtime, from the car-affairs menu. */
@RunWith(AppTestRunner.class)
public class CarUseTest {

	/**
	 * Runs before every test, so each test's screens have the fleet server to send their requests
	 * to.
	 */
	@Before
	public void setUp() {
		// The server is started here rather than in a test so every helper below can assume it is
		// up.
		AppTestSupport.startServer();
	}

	/** Taps a row of a screen and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// The click must start exactly the activity under test; the shadow records that intent
		// instead of launching it.
		from.findViewById(id).performClick();
		// Pops the intent the click just started; if the click started nothing this is null and
		// the next line fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Builds the started screen from that same intent and runs it through create, start and
		// resume, so it loads as the app would.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps a time field and confirms the wheel picker set to the given time. */
	static void pickTime(Activity activity, int id, int year, int month, int day, int hour, int minute) {
		tap(activity, id);
		// The tap opened the picker as a popup window, and the latest popup is the one just shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheels = pop.getContentView();
		// Fails here if the popup is not the time layout, before any wheel is touched.
		AppTestSupport.assertUsable(wheels, "TimeLayout");
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(minute);
		// Confirming is what writes the chosen time into the field; until then only the wheels
		// change.
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Taps a view and lets the main looper run (ButterKnife's click listeners wait for it). */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks posted to the main looper, so the click handler has acted before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a started screen's result back to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity started) {
		// Uses the started screen's own intent as the request, plus the code and data it set
		// before finishing, so the caller's result handler sees what a real return would give.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Taps a place field, types the place in the suggestion screen and picks the first suggestion. */
	static void pickPlace(Activity apply, int id, String place) {
		// The place field starts the suggestion screen for a result, which is why it is read back
		// with getNextStartedActivityForResult.
		tap(apply, id);
		AddressSuggestionActivity suggest = Robolectric.buildActivity(AddressSuggestionActivity.class,
				shadowOf(apply).getNextStartedActivityForResult().intent).setup().get();
		((EditText) suggest.findViewById(R.id.searchedit)).setText(place);
		ListView places = (ListView) suggest.findViewById(R.id.suggestion_list);
		// Suggestions arrive asynchronously after the text changes, so the list is polled until it
		// has at least one row.
		waitUntil(() -> places.getAdapter().getCount() > 0);
		// No row view is needed for the item click; position 0 is the first suggestion.
		places.performItemClick(null, 0, 0);
		// Picking a suggestion finishes the suggestion screen; only then is its result handed
		// back.
		assertTrue(suggest.isFinishing());
		returnResult(apply, suggest);
	}

	/**
	 * Taps commit and expects a refusal: the latest toast must match and the screen must still be
	 * open.
	 */
	static void commitRefused(Activity activity, String toast) {
		tap(activity, R.id.commit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	/**
	 * Apply for a car with photos from the album (a file that is no picture is left
	 * out; one picked photo is deleted in the preview); every empty field is refused; the leader
	 * gets it as a to-do and sees the uploaded photo.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void employeeAppliesForACarWhichWaitsForTheChosenLeader() throws IOException {
		// The list is static and shared with the provider, so it is cleared first to drop paths an
		// earlier test left behind.
		Pictures.paths.clear();
		// The first path is a file that holds text, not an image, so the album has one entry that
		// cannot be shown.
		Pictures.paths.add(picture("broken.jpg", null));
		Pictures.paths.add(picture("red.png", 0xff0000));
		Pictures.paths.add(picture("blue.png", 0x0000ff));
		// Registers Pictures under the media-store authority, so the album screen's queries get
		// exactly the three paths above.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// Both permissions are granted up front so no permission request stops the album or the
		// camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);

		AffairsManageActivity affairs = AffairsManageTest.openAffairs("employee@fleetco", "emp123");
		affairs.findViewById(R.id.sqyc).performClick();
		ActivityController<CarUseAddActivity> controller = Robolectric.buildActivity(CarUseAddActivity.class,
				shadowOf(affairs).getNextStartedActivity()).setup();
		CarUseAddActivity apply = controller.get();
		TextView approver = (TextView) apply.findViewById(R.id.approvalTextView);
		// The default approver is loaded from the server, so the test waits for its name before
		// using the form.
		waitUntil(() -> "李明".equals(approver.getText().toString()));
		AppTestSupport.assertUsable(apply);
		apply.findViewById(R.id.approvalLayout).performClick();
		PopupWindow leaders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppTestSupport.assertUsable(leaders.getContentView(), "ApproverList");
		ListView leaderList = (ListView) leaders.getContentView().findViewById(R.id.listview);
		// The approver popup offers exactly one leader for this account.
		assertEquals(1, leaderList.getCount());
		shadowOf(leaderList).performItemClick(0);
		// Picking a leader must also close the popup.
		assertTrue(!leaders.isShowing());

		// The commit check refuses one empty field at a time in a fixed order, so each step fills
		// one more field and expects the next refusal toast.
		commitRefused(apply, "请填写用车时间");
		pickTime(apply, R.id.startTimeTxt, 2026, 12, 20, 8, 30);
		commitRefused(apply, "请填写返回时间");
		// An end of 7:00 against a start of 8:30 fills the field but puts it before the start,
		// hitting the order check; 12:00 then fixes it.
		pickTime(apply, R.id.endTimeTxt, 2026, 12, 20, 7, 0);
		commitRefused(apply, "用车时间不能迟于返回时间");
		pickTime(apply, R.id.endTimeTxt, 2026, 12, 20, 12, 0);
		commitRefused(apply, "请选择用车类型");
		((RadioButton) apply.findViewById(R.id.radioButton2)).setChecked(true);
		commitRefused(apply, "请填写出发地");

		pickPlace(apply, R.id.startplaceLayout, "新街口");
		assertEquals("新街口", text(apply, R.id.startplaceedit));
		commitRefused(apply, "请填写目的地");
		pickPlace(apply, R.id.endplaceLayout, "南京南站");
		commitRefused(apply, "请填写用车人");
		((EditText) apply.findViewById(R.id.carUserNameTxt)).setText("张伟");
		commitRefused(apply, "请填写用车人电话");
		((EditText) apply.findViewById(R.id.carUserPhoneTxt)).setText("13800000003");
		commitRefused(apply, "请填写用车事由");

		// The reason comes from the picker
		apply.findViewById(R.id.ll_select).performClick();
		// The reason list is started for a result; building it from that intent lets its pick be
		// returned below.
		CarUserReasonActivity reasons = AppTestSupport.assertUsable(Robolectric.buildActivity(CarUserReasonActivity.class,
				shadowOf(apply).getNextStartedActivityForResult().intent).setup().get());
		ListView list = (ListView) reasons.findViewById(R.id.listView);
		// Picks the third row, and the text shown on the form must then equal that row's item.
		shadowOf(list).performItemClick(2);
		assertTrue(reasons.isFinishing());
		returnResult(apply, reasons);
		String reason = ((TextView) apply.findViewById(R.id.carUserReasonTxt)).getText().toString();
		assertEquals(list.getItemAtPosition(2), reason);

		// photos: the album, the preview
		GridView grid = (GridView) apply.findViewById(R.id.noScrollgridview);
		// Before any photo the grid holds a single cell, and tapping it opens the picture menu.
		assertEquals(1, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppTestSupport.assertUsable(menu, "PictureMenu");
		menu.findViewById(R.id.item_popupwindows_Photo).performClick();
		TestPicActivity album = AppTestSupport.assertUsable(Robolectric.buildActivity(TestPicActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get());
		GridView pictures = (GridView) album.findViewById(R.id.gridview);
		// The album lists all three files, the unreadable one included.
		assertEquals(3, pictures.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			shadowOf(pictures).performItemClick(i);
		}
		// Confirms the selection of all three files.
		album.findViewById(R.id.bt).performClick();
		// Cycling the apply screen through stop, restart and resume makes it rebuild its grid from
		// the selection, as returning from the album would.
		controller.pause().stop().restart().start().resume();
		// Three cells: the two readable pictures plus the menu cell, since the unreadable file is
		// left out.
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		shadowOf(grid).performItemClick(0);
		Intent preview = shadowOf(apply).getNextStartedActivity();
		// The preview opens at the tapped photo, index 0.
		assertEquals(0, preview.getIntExtra("ID", -1));
		PhotoActivity photos = AppTestSupport.assertUsable(Robolectric.buildActivity(PhotoActivity.class, preview).setup().get());
		// Deletes the previewed photo, then confirms.
		photos.findViewById(R.id.photo_bt_del).performClick();
		photos.findViewById(R.id.photo_bt_enter).performClick();
		controller.pause().stop().restart().start().resume();
		// Back to two cells: one photo and the menu cell.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		// and the camera: it writes the picture where it is asked to
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(grid).performItemClick(1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera is started for a result and carries the output URI it wants the picture
		// written to.
		Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a green picture as JPEG to that path, doing what the camera would.
		ImageIO.write(ImageIO.read(new File(picture("green.png", 0x00ff00))), "jpg", new File(output.getPath()));
		// RESULT_OK with no data: the picture is already at the asked-for path.
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		controller.pause().stop().restart().start().resume();
		// Three cells again after the resume: two photos and the menu cell.
		waitUntil(() -> grid.getAdapter().getCount() == 3);

		apply.findViewById(R.id.commit).performClick();
		waitUntil(apply::isFinishing);
		// A successful submit finishes the screen with result code 3.
		assertEquals(3, shadowOf(apply).getResultCode());

		CarOrderListActivity2 toDo = OrderTest.openList(AffairsManageTest.openAffairs("deptleader@fleetco", "dept123"), R.id.todoLayout, "listViewDo");
		ListView rows = OrderTest.tab(toDo, "listViewDo");
		// The leader's to-do tab shows two rows: the new application and one seeded one.
		waitUntil(() -> OrderTest.bizIds(rows).size() == 2);
		String bizId = OrderTest.bizIds(rows).get(0);
		// The first row is not the seeded application, so the new one heads the list.
		assertTrue(!"B240301001".equals(bizId));
		OrderLeaderCheckActivity check = Robolectric.buildActivity(OrderLeaderCheckActivity.class,
				OrderTest.tapRow(toDo, rows, bizId)).setup().get();
		GridView shown = (GridView) check.findViewById(R.id.gv_images);
		waitUntil(() -> shown.getAdapter() != null);
		// The leader sees the two uploaded photos, not the deleted one.
		assertEquals(2, shown.getAdapter().getCount());
		shadowOf(shown).performItemClick(1);
		Intent big = shadowOf(check).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		// The big-image screen receives the list of image names and the tapped position.
		List<?> names = (List<?>) big.getSerializableExtra("images");
		assertEquals(2, names.size());
		assertEquals(1, big.getIntExtra("position", -1));
		AppTestSupport.assertUsable(Robolectric.buildActivity(BigImageActivity.class, big).setup().get());
		// Each listed name must be served from the server's image path with status 200, which
		// shows the upload stored it.
		for (Object name : names) {
			assertEquals(200, httpGet("http://" + FleetServer.HOST + ":" + FleetServer.INFO_PORT + "/images/C01/" + name));
		}
	}

	/**
	 * Returns only the HTTP status; the body is never read.
	 */
	static int httpGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			// Disconnects in finally, so a failing status read does not leave the connection open.
			connection.disconnect();
		}
	}

	/** Opens the driver's use-form list and shows the forms departing 2024-03-01..2024-03-10. */
	static CarUseListActivity openMarchForms() {
		// Logs in as the driver and opens the use-form list from the menu row.
		CarUseListActivity forms = open(AffairsManageTest.openAffairs("driver@fleetco", "drv123"), R.id.ycsqd, CarUseListActivity.class);
		// This toast marks the end of the first, unfiltered load, so the date fields are not set
		// while it is still running.
		waitUntil(() -> ShadowToast.showedToast("没有更多数据"));
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		pickTime(forms, R.id.start_time, 2024, 3, 1, 0, 0);
		pickTime(forms, R.id.end_time, 2024, 3, 10, 0, 0);
		// The list's date fields show only the date part, not the picked time.
		assertEquals("2024-03-10", ((TextView) forms.findViewById(R.id.end_time)).getText().toString());
		// Commit on the list applies the date window and reloads.
		tap(forms, R.id.commit);
		// The adapter counts entries that are not forms as well, so more than two entries is the
		// loaded state of the window.
		waitUntil(() -> rows.getAdapter().getCount() > 2);
		return AppTestSupport.assertUsable(forms);
	}

	/**
	 * Collects the BizId of each task-bean entry in adapter order, skipping entries of any other
	 * type.
	 */
	static List<String> rowIds(CarUseListActivity forms) {
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof CarUseBean.TasksBean) {
				ids.add(((CarUseBean.TasksBean) item).getBizId());
			}
		}
		return ids;
	}

	/** Taps the department of that name in the department tree, opening the company rows on the way. */
	static void tapDept(ListView tree, String name) {
		// Walks the visible rows; a row only becomes visible after its parent node is expanded.
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			Object node = tree.getAdapter().getItem(i);
			if (node instanceof DeptNode && name.equals(((DeptNode) node).getDeptNm())) {
				// Building the row view and clicking it is how a department is picked; the tree
				// screen then finishes with that result.
				tree.getAdapter().getView(i, null, tree).performClick();
				return;
			}
			// Only nodes that are not departments are expanded; the first collapsed one is clicked
			// open.
			if (!(node instanceof DeptNode) && !((Node) node).isExpanded()) {
				tree.getAdapter().getView(i, null, tree).performClick();
				// Expanding inserts rows and shifts positions, so the search starts again from the
				// top rather than going on.
				tapDept(tree, name);
				return;
			}
		}
		// Reached when no department matches and every non-department row is already open.
		throw new AssertionError("no department " + name);
	}

	/** The use-form list by date window, newest first. */
	@Test
	public void useFormListShowsTheFormsOfTheDateWindow() {
		CarUseListActivity forms = openMarchForms();
		// Exactly two forms fall in the window, the later departure first.
		assertEquals(Arrays.asList("A240305001", "A240302001"), rowIds(forms));
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		// Position 1 is the first form; position 0 holds an entry that is not a form.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("外出开会", ((TextView) first.findViewById(R.id.tv_dsc)).getText().toString());
		assertEquals("2024-03-05 13:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
	}

	/** The driver adds a use form (refused while a field is empty), views it, edits it, deletes it; the list follows. */
	@Test
	public void useFormIsAddedShownEditedAndDeleted() {
		CarUseListActivity forms = openMarchForms();
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		// On the list, the edit control opens a blank form for a result.
		tap(forms, R.id.edit);
		AddCarUseActivity add = Robolectric.buildActivity(AddCarUseActivity.class,
				shadowOf(forms).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("新增用车申请单", text(add, R.id.topTitle));
		assertEquals("赵刚", text(add, R.id.tv_driver));
		// The department comes first in the check order.
		commitRefused(add, "请选择部门");
		tap(add, R.id.tv_dept);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(DeptTreeActivity.class.getName(), pick.getComponent().getClassName());
		DeptTreeActivity depts = Robolectric.buildActivity(DeptTreeActivity.class, pick).setup().get();
		ListView tree = (ListView) depts.findViewById(R.id.lv_carlist);
		waitUntil(() -> tree.getAdapter() != null);
		// The tree is searched and expanded row by row until the named department is tapped.
		tapDept(tree, "调度组");
		// Tapping a department finishes the tree screen, which is what returns it.
		assertTrue(depts.isFinishing());
		returnResult(add, depts);
		assertEquals("调度组", text(add, R.id.tv_dept));
		commitRefused(add, "请输入经办人");
		// Parallel arrays: values[i] is typed into fields[i], nine pairs in all.
		int[] fields = { R.id.et_operator, R.id.et_person, R.id.et_phone, R.id.et_reason, R.id.et_route, R.id.et_approval,
				R.id.et_board, R.id.et_alight, R.id.et_mileage };
		String[] values = { "张伟", "张伟,李明", "13800000003", "送文件", "新街口-江宁开发区", "同意", "12300", "12346", "46" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		pickTime(add, R.id.tv_start_time, 2024, 3, 8, 9, 0);
		pickTime(add, R.id.tv_end_time, 2024, 3, 8, 12, 0);
		pickTime(add, R.id.tv_real_start_time, 2024, 3, 8, 9, 5);
		// Every field is filled except the real return time, which is the last one the check
		// refuses.
		commitRefused(add, "请选择实际返还时间");
		pickTime(add, R.id.tv_real_end_time, 2024, 3, 8, 11, 50);
		tap(add, R.id.commit);
		waitUntil(add::isFinishing);
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		// Handing the form's result back makes the list reload.
		returnResult(forms, add);
		// Three forms now fall in the window.
		waitUntil(() -> rowIds(forms).size() == 3);
		// The new form departs later than the seeded ones, so it is at position 1, the first form
		// row.
		assertEquals("送文件", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_dsc)).getText().toString());

		// Position 2 is the second form row, the seeded form shown by the list test.
		shadowOf(rows).performItemClick(2);
		AddCarUseActivity form = Robolectric.buildActivity(AddCarUseActivity.class,
				shadowOf(forms).getNextStartedActivityForResult().intent).setup().get();
		EditText route = (EditText) form.findViewById(R.id.et_route);
		// The form loads its fields from the server after opening, so the route is polled until
		// filled.
		waitUntil(() -> route.getText().length() > 0);
		AppTestSupport.assertUsable(form);
		assertEquals("鼓楼区政府-镇江市政府", route.getText().toString());
		assertEquals("车队", ((TextView) form.findViewById(R.id.tv_dept)).getText().toString());
		assertEquals("赵刚", ((TextView) form.findViewById(R.id.tv_driver)).getText().toString());
		assertEquals("2024-03-05 13:00", ((TextView) form.findViewById(R.id.tv_start_time)).getText().toString());

		route.setText("鼓楼区政府-常州市政府");
		((EditText) form.findViewById(R.id.et_mileage)).setText("250");
		// Only the route, mileage and planned end are changed; the rest keep their loaded values.
		pickTime(form, R.id.tv_end_time, 2024, 3, 5, 19, 30);
		tap(form, R.id.commit);
		waitUntil(form::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		returnResult(forms, form);
		// An update keeps three forms in the list.
		waitUntil(() -> rowIds(forms).size() == 3);

		// The form is opened again to check that the edits were saved, not only shown.
		shadowOf(rows).performItemClick(2);
		AddCarUseActivity again = Robolectric.buildActivity(AddCarUseActivity.class,
				shadowOf(forms).getNextStartedActivityForResult().intent).setup().get();
		EditText mileage = (EditText) again.findViewById(R.id.et_mileage);
		waitUntil(() -> mileage.getText().length() > 0);
		assertEquals("250", mileage.getText().toString());
		assertEquals("鼓楼区政府-常州市政府", ((EditText) again.findViewById(R.id.et_route)).getText().toString());
		assertEquals("2024-03-05 19:30", ((TextView) again.findViewById(R.id.tv_end_time)).getText().toString());

		// On an opened form the same edit control deletes the form and closes the screen.
		tap(again, R.id.edit);
		waitUntil(again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		returnResult(forms, again);
		waitUntil(() -> rowIds(forms).size() == 2);
		// The deleted form is gone and the remaining seeded form is second again.
		assertEquals("A240302001", rowIds(forms).get(1));
	}

	/** Touches a time field of the overtime screens and confirms its date and time dialog. */
	static void pickDialogTime(Activity activity, int id, int year, int month, int day, int hour, int minute) {
		// These fields open their dialog on a touch-down event, not on a click, so a synthetic
		// down event is sent.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.assertUsable(dialog.getWindow().getDecorView(), "DateTimeDialog");
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		// The positive button writes date and time into the field; idling then lets any posted
		// updates run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the shown text of a TextView, or of an EditText, which extends it.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the row of a list popup (the latest popup window) whose text is given. */
	static void pickFromPopup(Activity activity, int id, String row) {
		// The tapped field opens its choices as the latest popup window.
		tap(activity, id);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built from the adapter to read its item text, since rows are not
			// laid out in the test.
			View view = list.getAdapter().getView(i, null, list);
			if (row.equals(((TextView) view.findViewById(R.id.item)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		// Fails when no row has that text, instead of picking nothing.
		throw new AssertionError("no row " + row);
	}

	/** The to-do count the car-affairs menu shows to a user. */
	static String toDoCount(String account, String password) {
		// Logs in as the given user; the menu then loads that user's to-do count.
		AffairsManageActivity affairs = AffairsManageTest.openAffairs(account, password);
		TextView toDo = (TextView) affairs.findViewById(R.id.todoNumBtn);
		// The badge is filled asynchronously and waited for until it is visible and not empty.
		waitUntil(() -> toDo.getVisibility() == View.VISIBLE && toDo.getText().length() > 0);
		return toDo.getText().toString();
	}

	/** A driver applies for overtime; a reversed time span is refused; the admin gets it to approve. */
	@Test
	public void driverAppliesForOvertimeWhichWaitsForTheAdmin() {
		// The approver is loaded after the screen opens, so the test waits for the name.
		CarUseExtraWorkActivity apply = open(AffairsManageTest.openAffairs("driver@fleetco", "drv123"), R.id.jbsb, CarUseExtraWorkActivity.class);
		waitUntil(() -> "王强".equals(text(apply, R.id.agree_people)));
		AppTestSupport.assertUsable(apply);
		pickFromPopup(apply, R.id.worktypeedit, "周末");
		pickDialogTime(apply, R.id.beginDateTime, 2024, 3, 9, 18, 0);
		// An end of 16:30 against a start of 18:00 makes the submit fail while the screen stays
		// open.
		pickDialogTime(apply, R.id.endDateTime, 2024, 3, 9, 16, 30);
		apply.findViewById(R.id.commit).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交失败"));
		assertTrue(!apply.isFinishing());

		pickDialogTime(apply, R.id.endDateTime, 2024, 3, 9, 21, 30);
		// 18:00 to 21:30 gives a length of 3.5 hours, computed and shown by the screen.
		assertEquals("3.5", text(apply, R.id.overtimeLength));
		apply.findViewById(R.id.commit).performClick();
		waitUntil(apply::isFinishing);
		// Result code 3 marks a successful submit, as for the car application.
		assertEquals(3, shadowOf(apply).getResultCode());
		// The admin's to-do badge then shows 4, the new overtime application included.
		assertEquals("4", toDoCount("admin@fleetco", "admin123"));
	}

	/** Without a network the overtime screen says so instead of failing. */
	@Test
	public void overtimeScreenWithoutNetworkAsksToCheckIt() {
		AffairsManageActivity affairs = AffairsManageTest.openAffairs("driver@fleetco", "drv123");
		ConnectivityManager connectivity = (ConnectivityManager) affairs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CarUseExtraWorkActivity apply = open(affairs, R.id.jbsb, CarUseExtraWorkActivity.class);
		waitUntil(() -> ShadowToast.showedToast("请检查您的网络设置"));
		// The screen reports the missing network with a toast and stays open.
		assertTrue(!apply.isFinishing());
	}

	/** The device's pictures: a media store that lists the given files, newest first. */
	public static class Pictures extends ContentProvider {
		/**
		 * Filled and cleared by the test, read by query; static because the provider is created by
		 * the framework, not by the test.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has one column, the file path, whatever projection was asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Ignores selection, arguments and sort order: every path is returned, in list order.
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Reports every URI as PNG, including the text file.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing can be added, removed or changed: insert returns null and delete and update
			// report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a small PNG of one colour (or, with no colour, a file that is no picture). */
	static String picture(String name, Integer colour) throws IOException {
		// Files go to the app's cache directory, and the path returned is what the provider lists.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		if (colour == null) {
			// With no colour the file holds plain text, so image decoding fails on it.
			Files.write(file.toPath(), "no picture".getBytes("UTF-8"));
			return file.getPath();
		}
		// A 40 by 30 RGB image, each of its 1200 pixels set to the same colour.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ImageIO.write(image, "png", file);
		return file.getPath();
	}


	/** Confirms the date dialog of the repair screens set to the given day. */
	static void pickDate(Activity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		// The tap opens a date picker dialog, the latest dialog shown.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so month 3 is passed as 2.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A driver applies for a repair of his car; an empty description is refused; the admin gets it. */
	@Test
	public void driverAppliesForARepairWhichWaitsForTheAdmin() {
		CarUseRepairActivity apply = open(AffairsManageTest.openAffairs("driver@fleetco", "drv123"), R.id.wxby, CarUseRepairActivity.class);
		waitUntil(() -> "苏A12345".equals(text(apply, R.id.carChoiceTextView)) && "王强".equals(text(apply, R.id.approvalTextView)));
		AppTestSupport.assertUsable(apply);
		pickDate(apply, R.id.maintenanceDate, 2024, 3, 12);
		// The repair screen writes month and day without zero padding.
		assertEquals("2024-3-12", text(apply, R.id.maintenanceDate));
		commitRefused(apply, "请填写保养内容");

		((EditText) apply.findViewById(R.id.maintenanceDesc)).setText("更换机油 \"全合成\"");
		apply.findViewById(R.id.commit).performClick();
		waitUntil(apply::isFinishing);
		assertEquals(3, shadowOf(apply).getResultCode());
		// As with overtime, the admin's badge then shows 4.
		assertEquals("4", toDoCount("admin@fleetco", "admin123"));
	}

	/** Opens the admin's to-do list and the step screen of one application. */
	static <T extends Activity> T openToDo(String account, String password, String bizId, Class<T> type) {
		CarOrderListActivity2 list = OrderTest.openList(AffairsManageTest.openAffairs(account, password), R.id.todoLayout, "listViewDo");
		ListView rows = OrderTest.tab(list, "listViewDo");
		// Waits until the application is listed, since the to-do rows load asynchronously.
		waitUntil(() -> OrderTest.bizIds(rows).contains(bizId));
		Intent step = OrderTest.tapRow(list, rows, bizId);
		// The row must open the step screen expected for that application's current step.
		assertEquals(type.getName(), step.getComponent().getClassName());
		return Robolectric.buildActivity(type, step).setup().get();
	}

	/** The admin approves a repair with his edits, which are what is saved. */
	@Test
	public void adminApprovesARepairWithHisEdits() {
		CarUseAdminRepairActivity approve = openToDo("admin@fleetco", "admin123", "R240303001", CarUseAdminRepairActivity.class);
		// The admin screen shows the repair description in this field once it has loaded.
		waitUntil(() -> "更换刹车片".equals(text(approve, R.id.worktimelongedit)));
		AppTestSupport.assertUsable(approve);
		assertEquals("苏A23456", text(approve, R.id.worktypeedit));
		((EditText) approve.findViewById(R.id.worktimelongedit)).setText("更换前后刹车片");
		((EditText) approve.findViewById(R.id.worktimeedit)).setText("2024-03-08");
		((EditText) approve.findViewById(R.id.comment_txt)).setText("同意");
		approve.findViewById(R.id.commit).performClick();
		waitUntil(approve::isFinishing);
		// Step screens finish with result code 20 after the admin acts.
		assertEquals(20, shadowOf(approve).getResultCode());

		// The saved record is read from the server state, so the test checks what was stored
		// rather than what is shown.
		JsonObject repair = FleetServer.start().state().find("Bizs", "BizId", "R240303001");
		assertEquals("更换前后刹车片", FleetState.text(repair, "MContent"));
		assertEquals("2024-03-08", FleetState.text(repair, "MTime"));
		// The process status after the admin's approval is 2.
		assertEquals("2", FleetState.text(repair, "ProcessStatus"));
	}

	/** The admin returns a repair; the driver corrects and resubmits it; the admin gets it again. */
	@Test
	public void returnedRepairIsCorrectedAndResubmitted() {
		CarUseAdminRepairActivity reject = openToDo("admin@fleetco", "admin123", "R240303001", CarUseAdminRepairActivity.class);
		waitUntil(() -> "苏A23456".equals(text(reject, R.id.worktypeedit)));
		((EditText) reject.findViewById(R.id.comment_txt)).setText("请写明部位");
		// The back control returns the application to the driver with the typed comment.
		reject.findViewById(R.id.back).performClick();
		waitUntil(reject::isFinishing);
		assertEquals(20, shadowOf(reject).getResultCode());

		// After the return the driver's to-do opens the resubmit screen for the same application.
		CarUseRepairReturnActivity resubmit = openToDo("driver@fleetco", "drv123", "R240303001", CarUseRepairReturnActivity.class);
		// Waits both for the approver and for the loading dialog to close, so the loaded fields
		// are final.
		waitUntil(() -> "王强".equals(text(resubmit, R.id.approvalTextView)) && !resubmit.getLoadingProgressDialog().isShowing());
		AppTestSupport.assertUsable(resubmit);
		assertEquals("更换刹车片", text(resubmit, R.id.maintenanceDesc));
		assertEquals("苏A23456", text(resubmit, R.id.carChoiceTextView));
		((EditText) resubmit.findViewById(R.id.maintenanceDesc)).setText("更换前轮刹车片");
		resubmit.findViewById(R.id.commit).performClick();
		waitUntil(resubmit::isFinishing);
		assertEquals(20, shadowOf(resubmit).getResultCode());

		CarUseAdminRepairActivity again = openToDo("admin@fleetco", "admin123", "R240303001", CarUseAdminRepairActivity.class);
		// The admin's screen now shows the driver's corrected description.
		waitUntil(() -> "更换前轮刹车片".equals(text(again, R.id.worktimelongedit)));
		assertEquals("苏A23456", text(again, R.id.worktypeedit));
	}

	/** The admin approves the seeded overtime application; it leaves his to-do list. */
	@Test
	public void adminApprovesOvertime() {
		CarUseAdminExtraWorkActivity approve = openToDo("admin@fleetco", "admin123", "O240305001", CarUseAdminExtraWorkActivity.class);
		waitUntil(() -> "赵刚".equals(text(approve, R.id.driveredit)));
		AppTestSupport.assertUsable(approve);
		assertEquals("周末", text(approve, R.id.workType));
		assertEquals("2024-03-05 22:00", text(approve, R.id.endDateTime));
		// The seeded overtime runs from 18:00 to 22:00, shown as 4.0 hours.
		assertEquals("4.0", text(approve, R.id.worktimelongedit));
		((EditText) approve.findViewById(R.id.comment)).setText("同意");
		approve.findViewById(R.id.commit).performClick();
		waitUntil(approve::isFinishing);
		assertEquals(20, shadowOf(approve).getResultCode());
		// After the approval the admin's badge drops to 2.
		assertEquals("2", toDoCount("admin@fleetco", "admin123"));
	}

	/** The admin returns an overtime; the driver changes the end; the length follows. */
	@Test
	public void returnedOvertimeIsCorrectedAndResubmitted() {
		CarUseAdminExtraWorkActivity reject = openToDo("admin@fleetco", "admin123", "O240305001", CarUseAdminExtraWorkActivity.class);
		waitUntil(() -> "赵刚".equals(text(reject, R.id.driveredit)));
		((EditText) reject.findViewById(R.id.comment)).setText("结束时间有误");
		reject.findViewById(R.id.back).performClick();
		waitUntil(reject::isFinishing);
		assertEquals(20, shadowOf(reject).getResultCode());

		CarUseOvertimeApplyRetrunActivity resubmit = openToDo("driver@fleetco", "drv123", "O240305001",
				CarUseOvertimeApplyRetrunActivity.class);
		waitUntil(() -> "王强".equals(text(resubmit, R.id.agree_people)));
		AppTestSupport.assertUsable(resubmit);
		assertEquals("2024-03-05 18:00", text(resubmit, R.id.beginTimeEditText));
		assertEquals("周末", text(resubmit, R.id.worktypeedit));
		// an end before the start is refused: the screen says so, closes its dialog and stays
		pickDialogTime(resubmit, R.id.endTimeEditText, 2024, 3, 5, 17, 0);
		resubmit.findViewById(R.id.commit).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交失败"));
		// The failed submit also closes the loading dialog and leaves the screen open.
		assertFalse(resubmit.getLoadingProgressDialog().isShowing());
		assertFalse(resubmit.isFinishing());
		pickDialogTime(resubmit, R.id.endTimeEditText, 2024, 3, 5, 21, 0);
		// 18:00 to 21:00 gives 3.0 hours.
		assertEquals("3.0", text(resubmit, R.id.worktimelongedit));
		resubmit.findViewById(R.id.commit).performClick();
		waitUntil(resubmit::isFinishing);
		assertEquals(20, shadowOf(resubmit).getResultCode());

		CarUseAdminExtraWorkActivity again = openToDo("admin@fleetco", "admin123", "O240305001", CarUseAdminExtraWorkActivity.class);
		// The admin now sees the new end time and the recomputed length.
		waitUntil(() -> "2024-03-05 21:00".equals(text(again, R.id.endDateTime)));
		assertEquals("3.0", text(again, R.id.worktimelongedit));
	}

	/** A returned overtime that the server does not know opens blank; one it cannot reach says so. */
	@Test
	public void returnedOvertimeThatFailsToLoadOpensBlankOrSaysSo() {
		// Logs in first so the screen built below has a driver session.
		AffairsManageTest.openAffairs("driver@fleetco", "drv123");
		// A BizId the server does not hold, with task and process ids to match.
		Intent unknown = new Intent().putExtra("BizId", "O000000000").putExtra("TaskId", "T0").putExtra("ProcessId", "P0");
		CarUseOvertimeApplyRetrunActivity blank = Robolectric.buildActivity(CarUseOvertimeApplyRetrunActivity.class, unknown)
				.setup().get();
		waitUntil(() -> "王强".equals(text(blank, R.id.agree_people)));
		// The approver still loads, but the work type stays empty.
		assertEquals("", text(blank, R.id.worktypeedit));

		System.setProperty("carmanage.server", "127.0.0.2"); // nothing listens there
		try {
			Robolectric.buildActivity(CarUseOvertimeApplyRetrunActivity.class, unknown).setup();
			waitUntil(() -> ShadowToast.showedToast("加载数据失败"));
		} finally {
			// Restored in finally, so the later tests reach the fleet server even if this one
			// fails.
			System.setProperty("carmanage.server", FleetServer.HOST);
		}
	}
}

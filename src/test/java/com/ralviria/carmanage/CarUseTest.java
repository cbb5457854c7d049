package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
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
import com.ralviria.carmanage.activity.CarUseListActivity;
import com.ralviria.carmanage.adapter.CarUseBean;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarUseAddActivity;
import com.ralviria.carmanage.activity.CarUserReasonActivity;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** U1-U10: car use, use forms, repair and overtime, from the car-affairs menu. */
@RunWith(AppTestRunner.class)
public class CarUseTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Logs in and opens the car-affairs menu from the main menu. */
	static AffairsManageActivity openAffairs(String account, String password) {
		Intent main = LoginTest.logIn(LoginTest.openLogin(), account, password);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		menu.findViewById(R.id.caradminlayout).performClick();
		return Robolectric.buildActivity(AffairsManageActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps a row of a screen and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps a time field and confirms the wheel picker set to the given time. */
	static void pickTime(Activity activity, int id, int year, int month, int day, int hour, int minute) {
		tap(activity, id);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View wheels = pop.getContentView();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(minute);
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Taps a view and lets the main looper run (ButterKnife's click listeners wait for it). */
	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a started screen's result back to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity started) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(started.getClass().getName(), request.getComponent().getClassName());
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	static void commitRefused(Activity activity, String toast) {
		activity.findViewById(R.id.commit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	/** U1 (and U2): apply for a car; every empty field is refused; the leader gets it as a to-do. */
	@Test
	public void employeeAppliesForACarWhichWaitsForTheChosenLeader() {
		AffairsManageActivity affairs = openAffairs("employee@fleetco", "emp123");
		CarUseAddActivity apply = open(affairs, R.id.sqyc, CarUseAddActivity.class);
		TextView approver = (TextView) apply.findViewById(R.id.approvalTextView);
		waitUntil(() -> "李明".equals(approver.getText().toString()));
		apply.findViewById(R.id.approvalLayout).performClick();
		PopupWindow leaders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView leaderList = (ListView) leaders.getContentView().findViewById(R.id.listview);
		assertEquals(1, leaderList.getCount());
		shadowOf(leaderList).performItemClick(0);
		assertTrue(!leaders.isShowing());

		commitRefused(apply, "请填写用车时间");
		pickTime(apply, R.id.startTimeTxt, 2026, 12, 20, 8, 30);
		commitRefused(apply, "请填写返回时间");
		pickTime(apply, R.id.endTimeTxt, 2026, 12, 20, 7, 0);
		commitRefused(apply, "用车时间不能迟于返回时间");
		pickTime(apply, R.id.endTimeTxt, 2026, 12, 20, 12, 0);
		commitRefused(apply, "请选择用车类型");
		((RadioButton) apply.findViewById(R.id.radioButton2)).setChecked(true);
		commitRefused(apply, "请填写出发地");

		apply.findViewById(R.id.startplaceLayout).performClick();
		AddressSuggestionActivity place = Robolectric.buildActivity(AddressSuggestionActivity.class,
				shadowOf(apply).peekNextStartedActivityForResult().intent).setup().get();
		((EditText) place.findViewById(R.id.searchedit)).setText("新街口");
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("address", "新街口"));
		assertEquals("新街口", ((TextView) apply.findViewById(R.id.startplaceedit)).getText().toString());
		commitRefused(apply, "请填写目的地");
		apply.findViewById(R.id.endplaceLayout).performClick();
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("address", "南京南站"));
		commitRefused(apply, "请填写用车人");
		((EditText) apply.findViewById(R.id.carUserNameTxt)).setText("张伟");
		commitRefused(apply, "请填写用车人电话");
		((EditText) apply.findViewById(R.id.carUserPhoneTxt)).setText("13800000003");
		commitRefused(apply, "请填写用车事由");

		// U2: the reason comes from the picker
		apply.findViewById(R.id.ll_select).performClick();
		CarUserReasonActivity reasons = Robolectric.buildActivity(CarUserReasonActivity.class,
				shadowOf(apply).peekNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) reasons.findViewById(R.id.listView);
		shadowOf(list).performItemClick(2);
		assertTrue(reasons.isFinishing());
		returnResult(apply, reasons);
		String reason = ((TextView) apply.findViewById(R.id.carUserReasonTxt)).getText().toString();
		assertEquals(list.getItemAtPosition(2), reason);

		apply.findViewById(R.id.commit).performClick();
		waitUntil(apply::isFinishing);
		assertEquals(3, shadowOf(apply).getResultCode());

		AffairsManageActivity leader = openAffairs("deptleader@fleetco", "dept123");
		TextView toDo = (TextView) leader.findViewById(R.id.todoNumBtn);
		waitUntil(() -> toDo.getVisibility() == View.VISIBLE && toDo.getText().length() > 0);
		assertEquals("2", toDo.getText().toString());
	}

	/** U1: the visitor may not open the application. */
	@Test
	public void visitorIsRefusedTheApplication() {
		Login login = LoginTest.openLogin();
		login.findViewById(R.id.immediately_experience_btn).performClick();
		waitUntil(login::isFinishing);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.caradminlayout).performClick();
		AffairsManageActivity affairs = Robolectric.buildActivity(AffairsManageActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		affairs.findViewById(R.id.sqyc).performClick();
		assertNull(shadowOf(affairs).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("对不起,您没有查看该模块的权限", shadowOf(dialog).getMessage().toString());
	}

	/** Opens the driver's use-form list and shows the forms departing 2024-03-01..2024-03-10. */
	static CarUseListActivity openMarchForms() {
		CarUseListActivity forms = open(openAffairs("driver@fleetco", "drv123"), R.id.ycsqd, CarUseListActivity.class);
		waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		pickTime(forms, R.id.start_time, 2024, 3, 1, 0, 0);
		pickTime(forms, R.id.end_time, 2024, 3, 10, 0, 0);
		assertEquals("2024-03-10", ((TextView) forms.findViewById(R.id.end_time)).getText().toString());
		tap(forms, R.id.commit);
		waitUntil(() -> rows.getAdapter().getCount() > 2);
		return forms;
	}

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

	/** U3: the use-form list by date window, newest first. */
	@Test
	public void useFormListShowsTheFormsOfTheDateWindow() {
		CarUseListActivity forms = openMarchForms();
		assertEquals(Arrays.asList("A240305001", "A240302001"), rowIds(forms));
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("外出开会", ((TextView) first.findViewById(R.id.tv_dsc)).getText().toString());
		assertEquals("2024-03-05 13:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
	}

	/** U4: view a use form, edit it, delete it; the list follows. */
	@Test
	public void useFormIsShownEditedAndDeleted() {
		CarUseListActivity forms = openMarchForms();
		ListView rows = ((PullToRefreshListView) forms.findViewById(R.id.listview)).getRefreshableView();
		shadowOf(rows).performItemClick(1);
		AddCarUseActivity form = Robolectric.buildActivity(AddCarUseActivity.class,
				shadowOf(forms).peekNextStartedActivityForResult().intent).setup().get();
		EditText route = (EditText) form.findViewById(R.id.et_route);
		waitUntil(() -> route.getText().length() > 0);
		assertEquals("鼓楼区政府-镇江市政府", route.getText().toString());
		assertEquals("车队", ((TextView) form.findViewById(R.id.tv_dept)).getText().toString());
		assertEquals("赵刚", ((TextView) form.findViewById(R.id.tv_driver)).getText().toString());
		assertEquals("2024-03-05 13:00", ((TextView) form.findViewById(R.id.tv_start_time)).getText().toString());

		route.setText("鼓楼区政府-常州市政府");
		((EditText) form.findViewById(R.id.et_mileage)).setText("250");
		pickTime(form, R.id.tv_end_time, 2024, 3, 5, 19, 30);
		tap(form, R.id.commit);
		waitUntil(form::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		returnResult(forms, form);
		waitUntil(() -> rowIds(forms).size() == 2);

		shadowOf(rows).performItemClick(1);
		AddCarUseActivity again = Robolectric.buildActivity(AddCarUseActivity.class,
				shadowOf(forms).peekNextStartedActivityForResult().intent).setup().get();
		EditText mileage = (EditText) again.findViewById(R.id.et_mileage);
		waitUntil(() -> mileage.getText().length() > 0);
		assertEquals("250", mileage.getText().toString());
		assertEquals("鼓楼区政府-常州市政府", ((EditText) again.findViewById(R.id.et_route)).getText().toString());
		assertEquals("2024-03-05 19:30", ((TextView) again.findViewById(R.id.tv_end_time)).getText().toString());

		tap(again, R.id.edit);
		waitUntil(again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		returnResult(forms, again);
		waitUntil(() -> rowIds(forms).equals(Arrays.asList("A240302001")));
	}

	/** Touches a time field of the overtime screens and confirms its date and time dialog. */
	static void pickDialogTime(Activity activity, int id, int year, int month, int day, int hour, int minute) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the row of a list popup (the latest popup window) whose text is given. */
	static void pickFromPopup(Activity activity, int id, String row) {
		tap(activity, id);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (row.equals(((TextView) view.findViewById(R.id.item)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** The to-do count the car-affairs menu shows to a user. */
	static String toDoCount(String account, String password) {
		AffairsManageActivity affairs = openAffairs(account, password);
		TextView toDo = (TextView) affairs.findViewById(R.id.todoNumBtn);
		waitUntil(() -> toDo.getVisibility() == View.VISIBLE && toDo.getText().length() > 0);
		return toDo.getText().toString();
	}

	/** U8: a driver applies for overtime; a reversed time span is refused; the admin gets it to approve. */
	@Test
	public void driverAppliesForOvertimeWhichWaitsForTheAdmin() {
		CarUseExtraWorkActivity apply = open(openAffairs("driver@fleetco", "drv123"), R.id.jbsb, CarUseExtraWorkActivity.class);
		waitUntil(() -> "王强".equals(text(apply, R.id.agree_people)));
		pickFromPopup(apply, R.id.worktypeedit, "周末");
		pickDialogTime(apply, R.id.beginDateTime, 2024, 3, 9, 18, 0);
		pickDialogTime(apply, R.id.endDateTime, 2024, 3, 9, 16, 30);
		apply.findViewById(R.id.commit).performClick();
		waitUntil(() -> "状态263".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!apply.isFinishing());

		pickDialogTime(apply, R.id.endDateTime, 2024, 3, 9, 21, 30);
		assertEquals("3.5", text(apply, R.id.overtimeLength));
		apply.findViewById(R.id.commit).performClick();
		waitUntil(apply::isFinishing);
		assertEquals(3, shadowOf(apply).getResultCode());
		assertEquals("3", toDoCount("admin@fleetco", "admin123"));
	}

	/** U8: without a network the overtime screen says so instead of failing. */
	@Test
	public void overtimeScreenWithoutNetworkAsksToCheckIt() {
		AffairsManageActivity affairs = openAffairs("driver@fleetco", "drv123");
		ConnectivityManager connectivity = (ConnectivityManager) affairs.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CarUseExtraWorkActivity apply = open(affairs, R.id.jbsb, CarUseExtraWorkActivity.class);
		waitUntil(() -> "请检查您的网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!apply.isFinishing());
	}
}

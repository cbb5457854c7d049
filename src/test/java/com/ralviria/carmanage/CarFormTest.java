/*
 * Tests the add-car and edit-car forms and the pickers they open for department, brand, series,
 * year and model. Forms are saved with the title bar's right button, and each outcome is read from
 * a toast. A picker is started for a result: the test finds its start by request code, builds the
 * picker from that intent, taps a row, and passes the picker's result code and intent back to the
 * form through receiveResult. Edits are handed back to the car record the same way, which is why
 * openEdit keeps the started intent in a static field for saveEdit to use.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.CarRecordTest.openFleet;
import static com.ralviria.carmanage.CarRecordTest.openRecord;
import static com.ralviria.carmanage.CarRecordTest.pickDept;
import static com.ralviria.carmanage.CarRecordTest.text;
import static com.ralviria.carmanage.CarRecordTest.type;
import static com.ralviria.carmanage.CarTreeTest.forResult;
import static com.ralviria.carmanage.CarTreeTest.row;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CarAddActivity;
import com.ralviria.carmanage.activity.CarBrandActivity;
import com.ralviria.carmanage.activity.CarEditActivity;
import com.ralviria.carmanage.activity.CarManagerListActivity;
import com.ralviria.carmanage.activity.CarModelActivity;
import com.ralviria.carmanage.activity.CarSettingActivity;
import com.ralviria.carmanage.activity.FuelCardConsumeHisActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add a car, edit a car, brand, series, year and model pickers. */
@RunWith(AppTestRunner.class)
public class CarFormTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	private static void save(Activity form, String toast) {
		// The toast log is cleared first, so showedToast only matches a toast raised by this click
		// and not the same text from an earlier save.
		ShadowToast.reset();
		form.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> ShadowToast.showedToast(toast));
	}

	/** Whether a row view shows the text in one of its TextViews. */
	private static boolean shows(View view, String text) {
		// The match is exact, unlike CarTreeTest.position, which accepts a substring. A row
		// showing "2019" does not match "201".
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		// The search is depth first over all descendants, and it stops at the first TextView whose
		// text is equal.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for a row showing the text in the list and taps it. */
	private static void pick(ListView list, String text) {
		// A one-element array lets the lambda report the index it found.
		int[] found = { -1 };
		waitUntil(() -> {
			ListAdapter adapter = list.getAdapter();
			// Before the picker's data arrives the adapter can be null, and the poll then keeps
			// waiting.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, list), text)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// The picker's activity class name is the label assertUsable receives for the whole
		// screen.
		AppTestSupport.assertUsable(list.getRootView(), list.getContext().getClass().getSimpleName());
		list.performItemClick(list.getAdapter().getView(found[0], null, list), found[0], found[0]);
	}

	/** Taps a picker field of the form, picks the row in the picker and hands its answer back. */
	private static <T extends Activity> void choose(Activity form, int field, int requestCode, Class<T> picker,
			int listId, String text) {
		form.findViewById(field).performClick();
		// The field click must come first, because forResult waits for the start that the click
		// queues.
		IntentForResult started = forResult(form, requestCode);
		T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
		pick((ListView) screen.findViewById(listId), text);
		// This hands the picker's answer to the form's onActivityResult, so the form shows the
		// picked value only after this line.
		shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static CarEditActivity openEdit(CarSettingActivity record) {
		record.findViewById(R.id.rightButton).performClick();
		IntentForResult started = forResult(record, 1000);
		// This is overwritten by every openEdit, so saveEdit must follow the openEdit of the same
		// edit form.
		lastEdit = started;
		return Robolectric.buildActivity(CarEditActivity.class, started.intent).setup().get();
	}

	/**
	 * Static, and shared by all tests in the class, because the static helpers need the edit
	 * form's request intent when it is saved.
	 */
	private static IntentForResult lastEdit;

	private static void saveEdit(CarSettingActivity record, CarEditActivity edit) {
		save(edit, "修改成功");
		// Passing the edit form's result to the record makes the record refresh, and the asserts
		// after saveEdit read that refreshed record.
		shadowOf(record).receiveResult(lastEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void addingACarNeedsTheRequiredFieldsAndANewNumber() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		CarManagerListActivity fleet = openFleet(main);
		fleet.findViewById(R.id.rightButton).performClick();
		CarAddActivity add = AppTestSupport.assertUsable(next(fleet, CarAddActivity.class));
		// Each save below fixes one problem and expects the next check in turn: first the required
		// fields, then the server's refusals of a taken number, terminal or card, and finally
		// success.
		save(add, "请填写车牌号码");
		type(add, R.id.carNo, "苏A12345");
		save(add, "请选择部门");
		pickDept(add, "调度组");
		save(add, "请填写终端号");
		type(add, R.id.keyId, "860001000000001");
		save(add, "请填写通信卡号");
		type(add, R.id.comesolarid_tv, "14500000006");
		// 苏A12345 already belongs to a seeded car, so a new number is needed before the terminal
		// checks are reached.
		save(add, "车牌号已存在");
		type(add, R.id.carNo, "苏A99999");
		save(add, "终端已被注册");
		type(add, R.id.keyId, "860009999999999");
		save(add, "终端未入库");
		type(add, R.id.keyId, "860001000000006");
		type(add, R.id.comesolarid_tv, "14599999999");
		save(add, "终端通信卡号未注册(BSS)");
		type(add, R.id.comesolarid_tv, "14500000009");
		save(add, "终端通信卡号被其他公司注册");
		type(add, R.id.comesolarid_tv, "14500000001");
		save(add, "终端通信卡号被占用");
		type(add, R.id.comesolarid_tv, "14500000006");
		save(add, "保存成功");

		// The fleet list is opened again, and row waits until the saved number appears in it.
		row((ListView) openFleet(main).findViewById(R.id.lv_carlist), "苏A99999");
	}

	@Test
	public void anEditedCarShowsItsNewNumberAndDepartment() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		CarSettingActivity record = openRecord(openFleet(main), "苏A23456");
		CarEditActivity edit = AppTestSupport.assertUsable(openEdit(record));
		assertEquals("860001000000002", text(edit, R.id.keyId));
		edit.findViewById(R.id.vehicel_num_help).performClick();
		// The help dialog is checked for usability and then dismissed, so that it does not cover
		// the later taps.
		AppTestSupport.assertUsable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "VehicleNumHelp");
		ShadowDialog.getLatestDialog().dismiss();
		type(edit, R.id.carNo, "苏A23457");
		type(edit, R.id.oilCardNoET, "1000113200000009");
		pickDept(edit, "调度组");
		saveEdit(record, edit);
		assertEquals("苏A23457", text(record, R.id.carNo));
		assertEquals("调度组", text(record, R.id.carDept));

		// The record is reopened under its new number, which shows that the change reached the
		// server and not only the screen.
		record = openRecord(openFleet(main), "苏A23457");
		assertEquals("调度组", text(record, R.id.carDept));
		assertEquals("1000113200000009", text(record, R.id.oilCard));
		// the new card's fillings: none yet (the old card's stay with the old card)
		record.findViewById(R.id.oilcardLayout).performClick();
		FuelCardConsumeHisActivity fillings = next(record, FuelCardConsumeHisActivity.class);
		waitUntil(() -> text(fillings, R.id.descTxt).startsWith("卡号：1000113200000009"));
		// An empty adapter means the new card has no fillings listed.
		assertEquals(0, ((ListView) fillings.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void aCarWithoutATerminalGetsOneInTheEditForm() {
		// This seeded car has no terminal, so the first save fails until one is typed.
		CarSettingActivity record = openRecord(openFleet(openMain("admin@fleetco", "admin123")), "苏A45678");
		CarEditActivity edit = openEdit(record);
		save(edit, "请填写终端号");
		type(edit, R.id.keyId, "860001000000006");
		type(edit, R.id.comesolarid_tv, "14500000006");
		saveEdit(record, edit);
		assertEquals("860001000000006", text(record, R.id.keyId));
	}

	@Test
	public void brandSeriesYearAndModelPickersFillTheForm() {
		MainActivity main = openMain("admin@fleetco", "admin123");
		CarSettingActivity record = openRecord(openFleet(main), "苏A23456");
		assertEquals("别克", text(record, R.id.carBrand_tv));
		CarEditActivity edit = openEdit(record);
		choose(edit, R.id.carBrandLayout, 17, CarBrandActivity.class, R.id.carBrandListView, "大众");
		// Picking a new brand clears the series chosen for the old one.
		assertEquals("", text(edit, R.id.carSeries_tv));
		choose(edit, R.id.carSeriesLayout, 18, CarModelActivity.class, R.id.listView, "朗逸");
		// The year and model use the same picker class as the series, told apart only by their
		// request codes 19 and 20.
		choose(edit, R.id.yearSelectLayout, 19, CarModelActivity.class, R.id.listView, "2019");
		choose(edit, R.id.carModelsLayout, 20, CarModelActivity.class, R.id.listView, "1.5L 手动舒适版");
		assertEquals("大众", text(edit, R.id.carBrand_tv));
		saveEdit(record, edit);

		record = openRecord(openFleet(main), "苏A23456");
		assertEquals("朗逸", text(record, R.id.carSeries_tv));
		assertEquals("2019", text(record, R.id.yearSelect_tv));
		assertEquals("1.5L 手动舒适版", text(record, R.id.carModels_tv));

		// a new brand with no series or model chosen yet still saves
		edit = openEdit(record);
		choose(edit, R.id.carBrandLayout, 17, CarBrandActivity.class, R.id.carBrandListView, "丰田");
		saveEdit(record, edit);
		assertEquals("丰田", text(record, R.id.carBrand_tv));
		// A model left unchosen is stored as empty and is not kept from the old brand.
		assertEquals("", text(record, R.id.carModels_tv));
	}
}

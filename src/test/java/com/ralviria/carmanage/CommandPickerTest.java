package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralviria.carmanage.activity.CarSingleChooseActivity;
import com.ralviria.carmanage.activity.CommandActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.domain.CarNode;
import com.ralviria.carmanage.server.FleetServer;
import com.ralviria.carmanage.server.FleetState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** S14 terminal command settings; S15 region picker; S16 department picker. */
@RunWith(AppTestRunner.class)
public class CommandPickerTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void commandsOfThePickedCarAreCheckedAndTheValidOneIsRecorded() {
		LoginTest.logIn(LoginTest.openLogin(), "admin@fleetco", "admin123");
		// nothing in the app starts the command screen: it is opened as the host would
		CommandActivity command = Robolectric.buildActivity(CommandActivity.class).setup().get();
		command.findViewById(R.id.selectCommandLayout).performClick();
		assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());

		command.findViewById(R.id.ll_chooseCar).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(command).getNextStartedActivityForResult();
		CarSingleChooseActivity cars = Robolectric.buildActivity(CarSingleChooseActivity.class, choose.intent).setup().get();
		ListView tree = (ListView) cars.findViewById(R.id.lv_carlist);
		waitUntil(() -> tree.getAdapter() != null);
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			Object node = tree.getAdapter().getItem(i);
			if (node instanceof CarNode && "苏A12345".equals(((CarNode) node).getCarNo())) {
				tree.getAdapter().getView(i, null, tree).performClick();
			}
		}
		shadowOf(command).receiveResult(choose.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		assertEquals("苏A12345", ((TextView) command.findViewById(R.id.tv_CarNo)).getText().toString());

		waitUntil(() -> !command.getLoadingProgressDialog().isShowing());
		command.findViewById(R.id.selectCommandLayout).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("超速设置", grid.getAdapter().getItem(0));
		grid.performItemClick(null, 0, 0);
		assertEquals(1, ((LinearLayout) command.findViewById(R.id.ll_param)).getChildCount());

		type(command, R.id.et_8011_1, "300");
		type(command, R.id.et_8011_2, "10");
		command.findViewById(R.id.rightButton).performClick();
		assertEquals("请输入正确范围内的时间", ShadowToast.getTextOfLatestToast());
		type(command, R.id.et_8011_1, "80");
		command.findViewById(R.id.rightButton).performClick();
		waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		List<JsonObject> sent = FleetServer.start().state().list("Commands");
		assertEquals(1, sent.size());
		assertEquals("8011", FleetState.text(sent.get(0), "CmdId"));
		assertEquals("CAR01", FleetState.text(sent.get(0), "CarId"));
		assertEquals("1,80,2,10", FleetState.text(sent.get(0), "Para"));
	}
}

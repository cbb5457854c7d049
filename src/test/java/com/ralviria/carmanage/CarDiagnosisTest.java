/*
 * Tests the diagnosis screens reached from a car's position screen: the condition totals, an OBD
 * scan with its per-system fault lists, and the paged fault history. Every test first walks from
 * the main menu through car search to the position screen with openPosition. It then waits on
 * screen text that only appears once the server's data has arrived. The history check follows
 * paging across threads: the next page lands in the activity's list on a worker thread, and the
 * adapter shows it only after the UI thread runs.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.CarRecordTest.text;
import static com.ralviria.carmanage.CarTreeTest.tapRow;
import static com.ralviria.carmanage.CarUseWindowTest.pullUp;
import static com.ralviria.carmanage.LoginTest.openMain;
import static com.ralviria.carmanage.MapTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.CarConditionActivity;
import com.ralviria.carmanage.activity.CarPositionActivity;
import com.ralviria.carmanage.activity.CarSearchActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.VehicleDetectActivity;
import com.ralviria.carmanage.activity.VehicleDetectDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Condition overview, OBD scan with its fault list, fault history. */
@RunWith(AppTestRunner.class)
public class CarDiagnosisTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/** Main menu, car search, the car's position with its detail bubble. */
	private static CarPositionActivity openPosition(String carNo) {
		MainActivity main = openMain("admin@fleetco", "admin123");
		main.findViewById(R.id.searchcarlayout).performClick();
		CarSearchActivity search = next(main, CarSearchActivity.class);
		tapRow((ListView) search.findViewById(R.id.lv_carlist), carNo);
		CarPositionActivity position = next(search, CarPositionActivity.class);
		// The position screen fills its detail bubble after its data arrives, so the condition row
		// may not be in the view tree yet.
		waitUntil(() -> position.findViewById(R.id.conditionLayout) != null);
		return position;
	}

	private static int rows(ListView list) {
		// A ListView that has headers or footers hands out a wrapping adapter whose count includes
		// them, so they are taken off to leave only data rows. For 12 faults plus one header and
		// one footer, the count is 14 and this returns 12.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void conditionOverviewShowsTheServersTotals() {
		CarPositionActivity position = openPosition("苏A12345");
		position.findViewById(R.id.conditionLayout).performClick();
		CarConditionActivity condition = next(position, CarConditionActivity.class);
		// The kilometre total is the last value to arrive, so the other fields are read only after
		// it shows.
		waitUntil(() -> text(condition, R.id.totlemiles).equals("12500.0 km"));
		AppTestSupport.assertUsable(condition);
		assertEquals("937.5 L", text(condition, R.id.totleoils));
		assertEquals("7.5 L/100km", text(condition, R.id.averageOils));
		assertEquals("40.0 km/h", text(condition, R.id.averageSpeed));
		assertEquals("21 次", text(condition, R.id.totleSharpUp));
	}

	@Test
	public void scanShowsTheCurrentFaultsWithTheirScoreAndTheHistoryPages() throws Exception {
		CarPositionActivity position = openPosition("苏A12345");
		position.findViewById(R.id.isobd).performClick();
		VehicleDetectActivity scan = next(position, VehicleDetectActivity.class);
		// the scan runs ten seconds
		MapTestSupport.waitLonger(() -> text(scan, R.id.dongli).equals("发现2条问题"), 30000);
		AppTestSupport.assertUsable(scan);
		assertEquals("98分", text(scan, R.id.delect_score));
		assertEquals("车况总体良好，请注意驾驶安全和例行保养！", text(scan, R.id.car_info_note));
		assertEquals("检测完毕", text(scan, R.id.dipan));
		scan.findViewById(R.id.alarmLayout1).performClick();
		VehicleDetectDetailActivity power = next(scan, VehicleDetectDetailActivity.class);
		// The pull-to-refresh widget wraps the real ListView, and only the inner one has the rows.
		ListView faults = ((PullToRefreshListView) power.findViewById(R.id.listview)).getRefreshableView();
		assertEquals(2, rows(faults));
		// a system without faults says so
		scan.findViewById(R.id.alarmLayout2).performClick();
		// Taking next again from the scan screen returns the second detail screen it started, the
		// one for the fault-free system.
		assertEquals("恭喜您:底盘系统完好", text(next(scan, VehicleDetectDetailActivity.class), R.id.noData));

		// The history, ten faults a page, newest first
		scan.findViewById(R.id.rightButton).performClick();
		VehicleDetectDetailActivity history = next(scan, VehicleDetectDetailActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Mode BOTH means more pages can be pulled, and 10 rows is the full first page.
		waitUntil(() -> pull.getMode() == Mode.BOTH && rows(list) == 10);
		AppTestSupport.assertUsable(history);
		assertEquals("历史故障", text(history, R.id.topTitle));
		assertEquals(Mode.BOTH, pull.getMode());
		pullUp(pull);
		// the next page is fetched on a worker thread; the shown list takes it on the UI thread only
		for (long end = System.currentTimeMillis() + 10000; history.obdDtcDomainList.size() < 12 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals(10, rows(list));
		// the last page: no more pulling from the end
		waitUntil(() -> pull.getMode() == Mode.PULL_FROM_START);
		assertEquals(12, rows(list));
	}
}

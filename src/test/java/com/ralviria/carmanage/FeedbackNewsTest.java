/*
 * Covers the feedback screens and the system news screens through Robolectric against the test
 * server. The feedback test lists the user's feedback, then adds an entry with an image served
 * from a registered content stream. It checks that the new entry comes first with no reply, and
 * opens the detail both of it and of a replied entry. The news test pages the list from eight to
 * ten items by firing the end-pull refresh listener. It then opens a detail from the list, and
 * opens another detail by id as a pushed intent would.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.carmanage.activity.AlarmTypesActivity;
import com.ralviria.carmanage.activity.FeedBackActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.SystemNewsActivity;
import com.ralviria.carmanage.activity.SystemNewsDetailActivity;
import com.ralviria.carmanage.activity.FeedBackDetailActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/** Feedback list, add with a photo, detail with the reply; system news pages and detail. */
@RunWith(AppTestRunner.class)
public class FeedbackNewsTest {

	/**
	 * Supplies the login-and-settings navigation used by the feedback test.
	 */
	private final SettingsTest settingsTest = new SettingsTest();

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Reads the text of the view with that id; a missing view gives a NullPointerException, and a
	 * view that is not a TextView gives a ClassCastException.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Renders row i with no recycled view, so its texts reflect the adapter's current data.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void feedbackIsListedAddedWithAPhotoAndShownWithItsReply() {
		SystemSettingActivity settings = settingsTest.openSettings("admin@fleetco", "admin123");
		settings.findViewById(R.id.feedbackLayout).performClick();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) feedback.findViewById(R.id.feedListView);
		feedback.findViewById(R.id.typeMyFeedback).performClick();
		// The loading dialog is checked while it is still showing, before the list is awaited.
		AppTestSupport.assertUsable(feedback.getLoadingProgressDialog().getWindow().getDecorView(), "LoadingProgressDialog");
		// Two feedback entries come from the seed.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		AppTestSupport.assertUsable(feedback);
		// As the assertion shows, the replyCount view carries the feedback text, and the reply
		// view carries the reply state.
		assertEquals("报警消息太多", text(row(list, 0), R.id.replyCount));
		assertEquals("有回复", text(row(list, 1), R.id.reply));

		feedback.findViewById(R.id.typeAddFeedback).performClick();
		GridView grid = (GridView) feedback.findViewById(R.id.gridview);
		// Tapping grid cell 0 starts the image picker for a result.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// These bytes are registered as the stream behind the chosen content URI, so the screen
		// can open the image without a media store.
		byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
		// Returning RESULT_OK with that URI adds the image, and the grid then has two cells.
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) feedback.findViewById(R.id.editText1)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.commit).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交成功"));
		// After the submit toast, the list reloads to three entries with the new one at row 0.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View mine = row(list, 0);
		assertEquals("希望增加夜间模式", text(mine, R.id.replyCount));
		assertEquals("未回复", text(mine, R.id.reply));

		// Clicking the row's view starts the detail screen, whose intent is built into an activity
		// here.
		mine.performClick();
		FeedBackDetailActivity detail = Robolectric
				.buildActivity(FeedBackDetailActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
		assertEquals("希望增加夜间模式", text(detail.getWindow().getDecorView(), R.id.content));
		// The detail's pager holds one page for the attached image.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.adViewPager)).getAdapter().getCount());
		AppTestSupport.assertUsable(detail);

		// Row 2 is a seeded entry that shows its reply text, and its ad view is GONE.
		row(list, 2).performClick();
		detail = Robolectric.buildActivity(FeedBackDetailActivity.class, shadowOf(feedback).getNextStartedActivity()).setup()
				.get();
		assertEquals("已记录，下个版本支持", text(detail.getWindow().getDecorView(), R.id.replyTV));
		assertEquals(View.GONE, detail.findViewById(R.id.ad).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void systemNewsArePagedFromTheServerAndOpen() throws Exception {
		// Logs in as the leader and builds the main screen from the intent that logIn returns.
		MainActivity main = Robolectric
				.buildActivity(MainActivity.class, LoginTest.logIn(LoginTest.openLogin(), "leader@fleetco", "lead123")).setup()
				.get();
		main.findViewById(R.id.news).performClick();
		AlarmTypesActivity alarms = Robolectric.buildActivity(AlarmTypesActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		alarms.findViewById(R.id.systemNewsLayout).performClick();
		ShadowActivity.IntentForResult open = shadowOf(alarms).getNextStartedActivityForResult();
		// The news screen is started for a result with request code 700.
		assertEquals(700, open.requestCode);
		SystemNewsActivity news = Robolectric.buildActivity(SystemNewsActivity.class, open.intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// Counts only data rows. The first page holds eight items, and the list accepts pulls from
		// both ends.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 8);
		assertEquals(Mode.BOTH, pull.getMode());
		assertEquals("三月保养提醒", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.title));
		AppTestSupport.assertUsable(news);

		// the user pulls up from the end of the list and lets go
		pull.setMode(Mode.PULL_FROM_END);
		((OnRefreshListener<ListView>) SettingsTest.field(pull, "mOnRefreshListener")).onRefresh(pull);
		// With PULL_FROM_END set before the listener fires, the next page loads and two items
		// arrive. With nothing more to load, the mode drops to PULL_FROM_START.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
		assertEquals(Mode.PULL_FROM_START, pull.getMode());

		// The position adds the header count, so the click lands on data item 9, the last of the
		// ten.
		list.performItemClick(null, list.getHeaderViewsCount() + 9, 0);
		SystemNewsDetailActivity detail = Robolectric
				.buildActivity(SystemNewsDetailActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
		assertEquals("系统升级通知", text(detail.getWindow().getDecorView(), R.id.title));
		AppTestSupport.assertUsable(detail);

		// A pushed entry carries only source and newsid. The title appears only after a wait, so
		// the detail loads it instead of receiving it in the intent.
		Intent pushed = new Intent(news, SystemNewsDetailActivity.class).putExtra("source", "service").putExtra("newsid", "N07");
		SystemNewsDetailActivity byId = Robolectric.buildActivity(SystemNewsDetailActivity.class, pushed).setup().get();
		waitUntil(() -> "终端参数设置说明".equals(text(byId.getWindow().getDecorView(), R.id.title)));
	}
}

/*
 * Checks the about, help guide and version history screens reached from settings, and the update
 * check the main menu runs when it starts. Settings is reached through a SettingsTest instance's
 * openSettings. A newer version added to FleetServer's state triggers the update offer. The
 * package manager is given matching signatures for the app and the download path, so the app
 * accepts the downloaded archive. Queued started activities are drained before a tap whose result
 * the test must pick out.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralviria.carmanage.activity.AboutUsActivity;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.NewbieGuideActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.activity.VerDetailActivity;
import com.ralviria.carmanage.activity.VerHisActivity;
import com.ralviria.carmanage.server.FleetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

/** About us, help guide, version history and notes; the version check and update download. */
@RunWith(AppTestRunner.class)
public class VersionTest {

	/**
	 * This SettingsTest is not run by JUnit, so its own setUp never runs; this class's setUp
	 * starts the server instead.
	 */
	private final SettingsTest settingsTest = new SettingsTest();
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aboutUsHelpGuideAndVersionHistoryWithItsNotes() throws Exception {
		SystemSettingActivity settings = settingsTest.openSettings("employee@fleetco", "emp123");
		// The empty loop drains every intent already queued on the application, so the next one
		// peeked is the about screen's.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		settings.findViewById(R.id.aboutUsLayout).performClick();
		// The about screen is started asynchronously through the application rather than the
		// settings activity, so the test waits for it in the application's queue.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		AboutUsActivity about = AppTestSupport.assertUsable(
				Robolectric.buildActivity(AboutUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
		assertEquals("版本号：V1.7.8", ((TextView) about.findViewById(R.id.info)).getText().toString());

		settings.findViewById(R.id.helpLayout).performClick();
		NewbieGuideActivity guide = AppTestSupport.assertUsable(Robolectric
				.buildActivity(NewbieGuideActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// The guide's private page list is read by reflection and compared with the pager's count.
		// Clicking the last page finishes the guide without starting any other screen.
		List<View> pageViews = (List<View>) SettingsTest.field(guide, "pageViews");
		assertEquals(pageViews.size(), pages.getAdapter().getCount());
		pages.setCurrentItem(pageViews.size() - 1);
		pageViews.get(pageViews.size() - 1).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(null, shadowOf(guide).getNextStartedActivity());

		settings.findViewById(R.id.verHisLayout).performClick();
		VerHisActivity history = Robolectric.buildActivity(VerHisActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView);
		// The history is loaded asynchronously; the wait ends once all five entries are in the
		// adapter.
		waitUntil(() -> list.getAdapter().getCount() == 5);
		AppTestSupport.assertUsable(history);
		assertEquals("V1.7.8", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1))
				.getText().toString());
		// Position 3 opens the notes of the fourth entry, which come from a bundled asset; the
		// asset itself is then checked for its version.
		list.performItemClick(null, 3, 3);
		VerDetailActivity notes = AppTestSupport.assertUsable(Robolectric
				.buildActivity(VerDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().get());
		assertEquals("file:///android_asset/version_141.html",
				shadowOf((WebView) notes.findViewById(R.id.webView)).getLastLoadedUrl());
		try (InputStream page = app.getAssets().open("version_141.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("V1.4.1"));
		}
	}

	@Test
	public void noNewerVersionSaysSoAndANewerOneIsOfferedDownloadedAndInstalled() throws Exception {
		MainActivity main = Robolectric
				.buildActivity(MainActivity.class, LoginTest.logIn(LoginTest.openLogin(), "admin@fleetco", "admin123")).setup()
				.get();
		// With no newer entry in the server's versions yet, startup only reports that the app is
		// current.
		waitUntil(() -> ShadowToast.showedToast("已是最新版本"));

		JsonObject newer = new JsonObject();
		newer.addProperty("VerCode", "180");
		newer.addProperty("VerName", "1.8.0");
		newer.addProperty("UpdateTime", "2024-03-01");
		newer.addProperty("DownUrl", "http://api.example:8091/apk/carmanage-180.apk");
		newer.addProperty("VersionInfo", "新增车辆体检");
		// The added entry's VerCode is higher than the app's, so the next startup offers it.
		FleetServer.start().state().add("Versions", newer);
		// the package manager stands in for the APK parser: the download is signed like the app
		Signature signature = new Signature("30820102");
		// The installed package and the archive at the download path carry the same signature, so
		// a check comparing the two finds them equal.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {
				signature };
		// The install intent checked below must point at this same path.
		String download = app.getExternalFilesDir("apk") + File.separator + "cgzj.apk";
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { signature };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(download, archive);

		// A new main menu from the same intent runs the version check again, and this time an
		// update dialog is shown.
		main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("V1.8.0"));
		AppTestSupport.assertUsable(offer.getWindow().getDecorView(), "UpdateOfferDialog");
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Accepting shows a progress dialog. When the download is done, an ACTION_VIEW intent with
		// the APK MIME type is started for the downloaded file.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.assertUsable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UpdateProgressDialog");
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(download, install.getData().getPath());
		// The downloaded file is opened as a zip, and its version entry shows the new version's
		// file was written to disk.
		try (ZipFile apk = new ZipFile(download)) {
			String version = new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(version.contains("VerCode=180"));
		}
	}
}

/*
 * Robolectric tests for account flows against a test server that is started before each test. They
 * cover viewing user info and changing the password, recovering a password by phone, switching,
 * adding and deleting saved accounts, and refusing account management to the visitor login. Each
 * activity is built from the intent its predecessor started. waitUntil polls for results of server
 * calls, such as a toast or an activity finishing. Results that need no server reply are asserted
 * at once.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.AccountManagerActivity;
import com.ralviria.carmanage.activity.ChangePasswordActivity;
import com.ralviria.carmanage.activity.FindPasswordActivity;
import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.SystemSettingActivity;
import com.ralviria.carmanage.activity.UserInfoActivity;
import com.ralviria.carmanage.dao.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** User info and change password; find password; account manager. */
@RunWith(AppTestRunner.class)
public class AccountTest {

	/**
	 * Used only as a helper to log in and open settings; its main field holds the MainActivity
	 * those steps started from.
	 */
	private final SettingsTest settingsTest = new SettingsTest();

	@Before
	public void setUp() {
		// Runs before each test, so every test talks to a running server.
		AppTestSupport.startServer();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void userInfoShowsTheUserAndAValidPasswordChangeRetiresTheOldPassword() {
		SystemSettingActivity settings = settingsTest.openSettings("employee@fleetco", "emp123");
		settings.findViewById(R.id.userSettingLayout).performClick();
		// Building from the intent the click started gives UserInfoActivity the same extras it
		// would get in the app.
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		// The fields fill in only after the server replies, so the test waits for the email before
		// checking the rest.
		waitUntil(() -> "zhangwei@fleetco.example".equals(text(info, R.id.userEmail)));
		assertEquals("张伟", text(info, R.id.userName));
		assertEquals("13800000003", text(info, R.id.userPhone));
		AppTestSupport.assertUsable(info);

		info.findViewById(R.id.changepassword).performClick();
		ChangePasswordActivity change = AppTestSupport.assertUsable(Robolectric
				.buildActivity(ChangePasswordActivity.class, shadowOf(info).getNextStartedActivity()).setup().get());
		type(change, R.id.cp_old_password, "emp123");
		type(change, R.id.cp_new_password, "Fleet2024!");
		type(change, R.id.cp_new_password_repeat, "Fleet2024?");
		change.findViewById(R.id.changePwdBtn).performClick();
		// The mismatch is reported at once, without waiting, so it is decided before any server
		// call.
		assertEquals("两次新密码输入不同,请重新输入", ShadowToast.getTextOfLatestToast());
		type(change, R.id.cp_new_password_repeat, "fleet2024");
		type(change, R.id.cp_new_password, "fleet2024");
		change.findViewById(R.id.changePwdBtn).performClick();
		// fleet2024 has nine characters, with letters and digits but no symbol, so it is refused
		// as too simple before anything is sent.
		assertEquals("新密码较简单，请输入至少8位含符号，数字，字母的密码", ShadowToast.getTextOfLatestToast());

		// 15 characters are within the rule's 8 to 20, so the server gets to refuse the old password
		type(change, R.id.cp_old_password, "wrong1");
		type(change, R.id.cp_new_password, "Fleet2024!Fleet");
		type(change, R.id.cp_new_password_repeat, "Fleet2024!Fleet");
		change.findViewById(R.id.changePwdBtn).performClick();
		// startsWith because the failure toast carries more text after this prefix.
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("修改密码失败"));
		type(change, R.id.cp_old_password, "emp123");
		type(change, R.id.cp_new_password, "Fleet2024!");
		type(change, R.id.cp_new_password_repeat, "Fleet2024!");
		change.findViewById(R.id.changePwdBtn).performClick();
		// showedToast matches any toast shown so far, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast("修改密码成功"));
		// switching back to the account from another one fills in the new password
		AccountManagerActivity manager = openAccountManager(settingsTest.openSettings("driver@fleetco", "drv123"));
		// Row 0 is the employee account saved on this device; clicking it returns to Login with
		// its stored password in the result intent.
		row(manager, 0).performClick();
		Login back = Robolectric.buildActivity(Login.class, shadowOf(manager).getResultIntent()).setup().get();
		assertEquals("Fleet2024!", text(back, R.id.accountPwdET));

		// Once the change succeeds, the old password must fail and the new one must log in.
		Login login = LoginTest.openLogin();
		type(login, R.id.accountAndCompanyET, "employee@fleetco");
		type(login, R.id.accountPwdET, "emp123");
		login.findViewById(R.id.loginLinearLayout).performClick();
		waitUntil(() -> ShadowToast.showedToast("密码错误"));
		LoginTest.logIn(login, "employee@fleetco", "Fleet2024!");
	}

	@Test
	public void findPasswordRefusesAMalformedAccountAndAWrongPhoneAndSendsANewPassword() {
		FindPasswordActivity find = AppTestSupport.assertUsable(Robolectric.buildActivity(FindPasswordActivity.class).setup().get());
		type(find, R.id.et_userName, "driver");
		type(find, R.id.et_phone, "13800000004");
		find.findViewById(R.id.bt_find).performClick();
		// An account without the @company part is refused at once, without waiting.
		assertEquals("请正确输入输入用户名,格式为：用户名@公司名", ShadowToast.getTextOfLatestToast());

		type(find, R.id.et_userName, "driver@fleetco");
		type(find, R.id.et_phone, "13900000000");
		find.findViewById(R.id.bt_find).performClick();
		// A known account with a different phone number.
		waitUntil(() -> ShadowToast.showedToast("您输入的手机号码与该帐号绑定的号码不匹配"));

		type(find, R.id.et_userName, "nobody@fleetco");
		find.findViewById(R.id.bt_find).performClick();
		// The phone field still holds the wrong number here; the reply for an unknown account
		// names the account instead.
		waitUntil(() -> ShadowToast.showedToast("用户名不存在"));

		type(find, R.id.et_userName, "driver@fleetco");
		type(find, R.id.et_phone, "13800000004");
		find.findViewById(R.id.bt_find).performClick();
		waitUntil(() -> ShadowToast.showedToast("找回密码成功,新密码将发送到您的手机"));
		Login login = LoginTest.openLogin();
		type(login, R.id.accountAndCompanyET, "driver@fleetco");
		type(login, R.id.accountPwdET, "drv123");
		login.findViewById(R.id.loginLinearLayout).performClick();
		// After a successful reset, the old password drv123 no longer logs in.
		waitUntil(() -> ShadowToast.showedToast("密码错误"));
	}

	/** Taps row i of the account list (the adapter sets the listeners on the row views). */
	private static View row(AccountManagerActivity manager, int i) {
		// getView with a null convertView builds a fresh row on each call, so listeners are bound
		// anew for position i.
		ListView list = (ListView) manager.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(i, null, list);
	}

	private AccountManagerActivity openAccountManager(SystemSettingActivity settings) {
		settings.findViewById(R.id.accountManageLayout).performClick();
		ShadowActivity.IntentForResult manager = shadowOf(settings).getNextStartedActivityForResult();
		// The account manager must be started for a result, and the test pins the request code it
		// uses.
		assertEquals(780, manager.requestCode);
		return AppTestSupport.assertUsable(Robolectric.buildActivity(AccountManagerActivity.class, manager.intent).setup().get());
	}

	@Test
	public void accountManagerSwitchesAddsAndDeletesOnlyOtherAccounts() throws Exception {
		// Each login saves the account on the device, so three are stored and admin ends as the
		// current one.
		LoginTest.logIn(LoginTest.openLogin(), "driver@fleetco", "drv123");
		LoginTest.logIn(LoginTest.openLogin(), "employee@fleetco", "emp123");
		SystemSettingActivity settings = settingsTest.openSettings("admin@fleetco", "admin123");
		AccountManagerActivity manager = openAccountManager(settings);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		// Three saved accounts plus a trailing add-account row.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("添加账号", ((TextView) row(manager, 3).findViewById(R.id.account)).getText().toString());
		// Row 2, the last saved account (admin), shows the check mark as the current account.
		assertEquals(View.VISIBLE, row(manager, 2).findViewById(R.id.check_flag_iamge).getVisibility());

		View recycled = row(manager, 0);
		// rightButton enters edit mode. Rebinding row 0 into a recycled view and tapping it must
		// not switch accounts, so the manager stays open.
		manager.findViewById(R.id.rightButton).performClick();
		list.getAdapter().getView(0, recycled, list).performClick();
		assertFalse(manager.isFinishing());
		row(manager, 2).findViewById(R.id.delete_btn).performClick();
		assertEquals("不能删除当前帐号", ShadowToast.getTextOfLatestToast());
		// Deleting row 0 (driver) leaves employee and admin. While editing, the list shows just
		// these two, with no add row, and the database agrees.
		row(manager, 0).findViewById(R.id.delete_btn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAccountDataDao().queryForAll().size());
		// Leaving edit mode brings back the add row at index 2.
		manager.findViewById(R.id.rightButton).performClick();

		// Tapping the add row finishes with a result that opens Login with an empty account field.
		row(manager, 2).performClick();
		assertTrue(manager.isFinishing());
		Intent add = shadowOf(manager).getResultIntent();
		Login empty = Robolectric.buildActivity(Login.class, add).setup().get();
		assertEquals("", text(empty, R.id.accountAndCompanyET));

		manager = openAccountManager(settings);
		assertEquals("employee@fleetco", ((TextView) row(manager, 0).findViewById(R.id.account)).getText().toString());
		// Switching returns RESULT_OK. The result is passed to settings by hand, because the test
		// must deliver results itself.
		row(manager, 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		shadowOf(settings).receiveResult(new Intent(settings, AccountManagerActivity.class), Activity.RESULT_OK,
				shadowOf(manager).getResultIntent());
		// Returning to main starts Login, filled with the employee's stored account and password.
		settingsTest.returnToMain(settings);
		Login login = Robolectric.buildActivity(Login.class, shadowOf(settingsTest.main).getNextStartedActivity()).setup()
				.get();
		assertEquals("employee@fleetco", text(login, R.id.accountAndCompanyET));
		assertEquals("emp123", text(login, R.id.accountPwdET));
		login.findViewById(R.id.loginLinearLayout).performClick();
		waitUntil(() -> login.isFinishing());
		// The login completes as employee, whose user name is the one the info screen showed in
		// the first test.
		assertEquals("张伟", ProjectApplication.getInstance().getLoginUser().getUserName());
	}

	@Test
	public void theVisitorMayNotManageAccounts() {
		Login login = LoginTest.openLogin();
		// The visitor button logs in without an account.
		login.findViewById(R.id.immediately_experience_btn).performClick();
		waitUntil(() -> login.isFinishing());
		// main is set here directly, because this test never went through openSettings.
		settingsTest.main = Robolectric.buildActivity(com.ralviria.carmanage.activity.MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		SystemSettingActivity settings = settingsTest.tapSettings();
		settings.findViewById(R.id.accountManageLayout).performClick();
		assertEquals("游客帐号,暂无操作权限!", ShadowToast.getTextOfLatestToast());
		// Drains every started intent to prove that none of them targeted the account manager.
		for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null;) {
			assertNotEquals(AccountManagerActivity.class.getName(), started.getComponent().getClassName());
		}
	}
}

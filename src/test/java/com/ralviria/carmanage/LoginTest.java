/*
 * Exercises the login screen against the test server. It covers the privacy clause gate on first
 * run, a successful log in that stores the user and opens the main menu, server refusals, local
 * checks of empty or malformed fields, and the visitor entry. Its static helpers chain in order:
 * openLogin, then logIn, then openMain. Other test classes reuse them to reach the main menu as a
 * given account.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralviria.carmanage.activity.Login;
import com.ralviria.carmanage.activity.MainActivity;
import com.ralviria.carmanage.activity.R;
import com.ralviria.carmanage.activity.ToClauseActivity;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.data.DataPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The privacy gate, log in, refusals, and the visitor's "try it". */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/**
	 * The application context, used to read the stored preferences and the local database after
	 * each action.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/** Opens Login with the clause accepted and returns it. */
	static Login openLogin() {
		// Storing 1 as the clause flag first stops Login from finishing at once and forwarding to
		// the clause screen, which is what happens on a first run.
		DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setClause("1");
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/** Types an account and password, taps login and waits for MainActivity to be started. */
	static Intent logIn(Login login, String account, String password) {
		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText(account);
		((EditText) login.findViewById(R.id.accountPwdET)).setText(password);
		login.findViewById(R.id.loginLinearLayout).performClick();
		// Login finishes itself only once the server has accepted the account. Its finishing
		// therefore marks that the MainActivity intent has been recorded and can be returned.
		waitUntil(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in and opens the main menu. */
	static MainActivity openMain(String account, String password) {
		// MainActivity is built from the intent Login started, so it receives the same extras as
		// after a real login.
		return Robolectric.buildActivity(MainActivity.class, logIn(openLogin(), account, password)).setup().get();
	}

	@Test
	public void firstRunShowsTheClauseWhichMustBeTickedBeforeLogin() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// With no clause flag stored, Login finishes during setup and forwards to the clause
		// screen instead of showing its fields.
		assertTrue(login.isFinishing());
		Intent clause = shadowOf(login).getNextStartedActivity();
		assertEquals(ToClauseActivity.class.getName(), clause.getComponent().getClassName());

		ToClauseActivity toClause = AppTestSupport.assertUsable(Robolectric.buildActivity(ToClauseActivity.class, clause).setup().get());
		toClause.findViewById(R.id.bt_login_login).performClick();
		assertEquals("未勾选我已阅读并同意隐私政策，无法确认", ShadowToast.getTextOfLatestToast());
		// Confirming without the box ticked shows a toast and starts nothing, so the user stays on
		// the clause screen.
		assertNull(shadowOf(toClause).getNextStartedActivity());

		// Tapping the text row ticks the box. The next confirm restarts Login and stores 1, so a
		// freshly built Login stays open.
		toClause.findViewById(R.id.ll_text).performClick();
		toClause.findViewById(R.id.bt_login_login).performClick();
		assertEquals(Login.class.getName(), shadowOf(toClause).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", DataPreferences.getInstance(app).getClause());
		assertFalse(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
	}

	@Test
	public void knownAccountOpensTheMainMenuWithTheUsersName() throws Exception {
		Intent main = logIn(openLogin(), "admin@fleetco", "admin123");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		DataPreferences dpf = DataPreferences.getInstance(app);
		assertEquals("U1001", dpf.getUserId());
		assertFalse(dpf.getIsVistor());
		// The logged-in account is also cached in the local database, and the first stored row
		// holds it.
		assertEquals("admin@fleetco", DatabaseHelper.getInstance(app).getAccountDataDao().queryForAll().get(0).getAccount());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("王强", ((TextView) activity.findViewById(R.id.accountNameTV)).getText().toString());
	}

	@Test
	public void wrongPasswordAndUnknownUserStayOnLoginWithTheServersRefusal() {
		Login login = openLogin();
		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText("admin@fleetco");
		((EditText) login.findViewById(R.id.accountPwdET)).setText("wrong");
		login.findViewById(R.id.loginLinearLayout).performClick();
		// Refusals come back from the server asynchronously, so each one waits for its own toast
		// rather than reading the latest toast at once.
		waitUntil(() -> ShadowToast.showedToast("密码错误"));

		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText("nobody@fleetco");
		login.findViewById(R.id.loginLinearLayout).performClick();
		waitUntil(() -> ShadowToast.showedToast("用户不存在"));
		// Neither refusal finishes Login or starts another screen.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
		Login login = openLogin();
		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText("admin@fleetco");
		((EditText) login.findViewById(R.id.accountPwdET)).setText("");
		login.findViewById(R.id.loginLinearLayout).performClick();
		// Empty fields are checked on the click itself, so the toast can be read at once without
		// waiting. The password is checked before the account.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText("");
		login.findViewById(R.id.loginLinearLayout).performClick();
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.accountAndCompanyET)).setText("admin");
		((EditText) login.findViewById(R.id.accountPwdET)).setText("admin123");
		login.findViewById(R.id.loginLinearLayout).performClick();
		// An account without the user@company form is refused by the same local check.
		assertEquals("请正确输入用户名,格式为：用户名@公司名", ShadowToast.getTextOfLatestToast());
		// After all three refusals the loading dialog is not showing.
		assertFalse(login.getLoadingProgressDialog().isShowing());
	}

	@Test
	public void tryItLogsInAsTheVisitor() {
		Login login = openLogin();
		// The visitor button needs no typed fields. It stores the visitor flag and sets the
		// application's login user before opening the main menu.
		login.findViewById(R.id.immediately_experience_btn).performClick();
		waitUntil(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(DataPreferences.getInstance(app).getIsVistor());
		assertEquals("游客", ProjectApplication.getInstance().getLoginUser().getUserName());
	}
}

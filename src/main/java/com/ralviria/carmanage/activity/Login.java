/*
 * Login screen. Users who have not accepted the terms are first sent to the clause screen;
 * otherwise the account fields are prefilled depending on how the screen was opened. A login posts
 * the user name and company name split from "user@company", plus the MD5 digest of the password,
 * and parses the reply into LoginResponse. On success the user is stored in the application and in
 * preferences, and the account is saved to the local database for switching. The push alias and
 * tags are then set, and the main screen and LoginService are started.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.ralviria.carmanage.dao.AccountData;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.data.Constants;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.service.LoginService;
import com.ralviria.carmanage.utils.MD5Util;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录：帐号格式为 用户名@公司名；首次使用先同意隐私条款
 */
public class Login extends BaseActivity implements OnClickListener {

	private EditText accountAndCompanyET;
	private EditText accountPwdET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any stored value other than "1" counts as not accepted. finish and return stop the
		// layout from being built.
		if (!"1".equals(dpf.getClause())) {
			startActivity(new Intent(mContext, ToClauseActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.login);
		accountAndCompanyET = (EditText) findViewById(R.id.accountAndCompanyET);
		accountPwdET = (EditText) findViewById(R.id.accountPwdET);
		findViewById(R.id.loginLinearLayout).setOnClickListener(this);
		findViewById(R.id.immediately_experience_btn).setOnClickListener(this);

		Intent intent = getIntent();
		// Opened from account management with an account, the passed credentials are filled in.
		// Opened from account management without one, the fields stay empty. Any other caller gets
		// the last stored login.
		if (intent.getIntExtra("from", 0) == Constants.FROM_ACCOUNT_MANAGE_WITH_ACCOUNT) {
			accountAndCompanyET.setText(intent.getStringExtra("account"));
			accountPwdET.setText(intent.getStringExtra("password"));
		} else if (intent.getIntExtra("from", 0) != Constants.FROM_ACCOUNT_MANAGE) {
			accountAndCompanyET.setText(dpf.getLoginAccount());
			accountPwdET.setText(dpf.getUserPwd());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginLinearLayout:
			String account = accountAndCompanyET.getText().toString().trim();
			String password = accountPwdET.getText().toString();
			if (StringUtils.isNullString(account)) {
				ToastUtil.showPrompt(mContext, "请输入帐号");
			} else if (StringUtils.isNullString(password)) {
				ToastUtil.showPrompt(mContext, "请输入密码");
			} else if (account.split("@").length != 2) {
				ToastUtil.showPrompt(mContext, "请正确输入用户名,格式为：用户名@公司名");
			} else {
				login(account, password);
			}
			break;
		case R.id.immediately_experience_btn:
			// login splits the account on '@' and reads names[1], so VISITOR_ACCOUNT must contain
			// one. The empty password is still hashed and sent.
			login(Constants.VISITOR_ACCOUNT, "");
			break;
		}
	}

	private void login(final String account, final String password) {
		String[] names = account.split("@");
		IHashMap iHashMap = new IHashMap();
		// The names go through JSONObject.quote, so quotes in them keep the JSON valid. The MD5
		// digest is sent in place of the password itself.
		iHashMap.setReqData("{\"Info\":[{\"MethodName\":\"UserLogin\",\"LoginName\":"
				+ JSONObject.quote(names[0]) + ",\"CompanyName\":" + JSONObject.quote(names[1])
				+ ",\"UserPwd\":\"" + MD5Util.toMd5(password) + "\"}]}");
		getLoadingProgressDialog().show();
		IHashMapRequest request = new IHashMapRequest(Constants.URL, iHashMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						getLoadingProgressDialog().dismiss();
						// Every reply is parsed as LoginResponse first, and only its result code
						// picks the branch: "100" succeeds, "110" and "102" get their own prompts,
						// and anything else gets a generic failure.
						LoginResponse user = applica.getGson().fromJson(json, LoginResponse.class);
						if ("100".equals(user.getResultCode())) {
							loginSucceeded(account, password, user, json);
						} else if ("110".equals(user.getResultCode())) {
							ToastUtil.showPrompt(mContext, "用户不存在");
						} else if ("102".equals(user.getResultCode())) {
							ToastUtil.showPrompt(mContext, "密码错误");
						} else {
							ToastUtil.showPrompt(mContext, "登录失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						getLoadingProgressDialog().dismiss();
						ToastUtil.showPrompt(mContext, "请检查您的网络");
					}
				});
		request.setShouldCache(false);
		applica.getQueue().add(request);
	}

	private void loginSucceeded(String account, String password, LoginResponse user, String json) {
		applica.setLoginUser(user);
		// Both forms are kept: the parsed object in memory for this run and the raw JSON in
		// preferences.
		dpf.setLoginUser(json);
		dpf.setLoginAccount(account);
		dpf.setUserPwd(password);
		dpf.setUserId(user.getUserId());
		// The visitor flag comes from the account text, not from the server reply.
		dpf.setIsVistor(Constants.VISITOR_ACCOUNT.equals(account));
		dpf.setPri(user.getPri());
		dpf.setIsShowMenu(user.getIsShowMenu());
		saveAccount(account, password, user.getHeadIconUrl());

		// The push alias is the user id and the tags are the company id and role code. The HashSet
		// keeps just one tag if the two are equal.
		Set<String> tags = new HashSet<String>();
		tags.add(user.getCompanyId());
		tags.add(user.getRoleCode());
		JPushInterface.setAliasAndTags(mContext, user.getUserId(), tags, null);

		// The main screen and LoginService start before this screen finishes, so going back does
		// not return to the login.
		startActivity(new Intent(mContext, MainActivity.class));
		startService(new Intent(mContext, LoginService.class));
		finish();
	}

	/**
	 * 保存登录过的帐号，供帐号管理切换
	 */
	private void saveAccount(String account, String password, String headIconUrl) {
		try {
			Dao<AccountData, Integer> dao = DatabaseHelper.getInstance(mContext).getAccountDataDao();
			// The lookup by account text makes a repeat login update its saved row instead of
			// adding a duplicate. createOrUpdate then inserts a new row or updates the one that
			// was found.
			List<AccountData> saved = dao.queryForEq("account", account);
			AccountData data = saved.isEmpty() ? new AccountData() : saved.get(0);
			data.setAccount(account);
			data.setPassword(password);
			data.setHeadIconUrl(headIconUrl);
			dao.createOrUpdate(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Password recovery screen: the user enters a name written as "name@company" and a phone number,
 * then presses the button. findPassword checks that both fields are filled and that the name
 * splits into exactly two parts. It then builds a ForgetPwd JSON request by hand and adds it to
 * the app's shared Volley queue. The reply's result code is mapped to a toast, and a network error
 * shows a prompt to check the connection. The screen stays open whatever the outcome.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.response.ResponseMoudle;
import com.ralviria.carmanage.utils.StringUtils;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {
	private EditText et_userName;
	private EditText et_phone;
	private Button bt_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		initView();
	}

	private void initView() {
		ImageView toPre = (ImageView) findViewById(R.id.toPre);
		toPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText("找回密码");

		et_userName = (EditText) findViewById(R.id.et_userName);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_find = (Button) findViewById(R.id.bt_find);
		bt_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				findPassword();
			}
		});
	}

	/**
	 * 找回密码
	 */
	protected void findPassword() {
		String userName = et_userName.getText().toString();
		String phone = et_phone.getText().toString();
		// The user name is checked first, so at most one prompt shows per press.
		if (StringUtils.isNullString(userName)) {
			ToastUtil.showPrompt(mContext, "请输入用户名");
			return;
		} else if (StringUtils.isNullString(phone)) {
			ToastUtil.showPrompt(mContext, "请输入手机号码");
			return;
		}

		// Exactly one "@" is needed: "li@acme" gives ["li","acme"], while "li", "li@" (trailing
		// empty piece dropped) or "a@b@c" fall through to the format prompt.
		String[] usernameCompname = userName.split("@");
		if (usernameCompname != null && usernameCompname.length == 2) {
			IHashMap iHashMap = new IHashMap();
			// JSONObject.quote escapes each value and wraps it in quotes, so quotes or backslashes
			// typed by the user keep the hand-built JSON well formed.
			iHashMap.setReqData("{" + "\"Info\":[{" + "\"CompanyName\":"
					+ JSONObject.quote(usernameCompname[1]) + ",\"LoginName\":"
					+ JSONObject.quote(usernameCompname[0]) + "," + "\"UserPhone\":" + JSONObject.quote(phone)
					+ "," + "\"MethodName\":\"ForgetPwd\"" + "}" + "]" + "}");
			IHashMapRequest iHashMapRequest = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation",iHashMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							// If the body does not parse into a response object, no toast is
							// shown.
							ResponseMoudle responseMoudle = applica
									.getGson().fromJson(s, ResponseMoudle.class);
							if (responseMoudle != null) {
								String resultCode = responseMoudle
										.getResultCode();
								// Four result codes each get their own message; any other code
								// shows nothing.
								if ("100".equals(resultCode)) {
									ToastUtil.showPrompt(mContext, "找回密码成功,新密码将发送到您的手机");
								} else if ("102".equals(resultCode)) {
									ToastUtil.showPrompt(mContext, "找回密码失败");
								} else if ("110".equals(resultCode)) {
									ToastUtil.showPrompt(mContext, "用户名不存在");
								} else if ("111".equals(resultCode)) {
									ToastUtil
											.showPrompt(mContext, "您输入的手机号码与该帐号绑定的号码不匹配");
								}
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtil.showPrompt(mContext, "请检查你能的网络");
						}
					});
			// Caching is off, so every press sends a new request.
			iHashMapRequest.setShouldCache(false);
			applica.getQueue().add(iHashMapRequest);
		} else {
			ToastUtil.showPrompt(mContext, "请正确输入输入用户名,格式为：用户名@公司名");
		}

	}
}

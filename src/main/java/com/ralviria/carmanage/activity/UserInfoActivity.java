/*
 * Shows the logged-in user's profile in two steps. initView fills the name and the mobile from the
 * login reply held by the application, then queryUserInfo asks the server for the full record and
 * overwrites those fields, adding the e-mail and the head icon. The request runs on the shared
 * Volley queue behind a loading dialog that both listeners dismiss. A reply is used only when
 * resultCode is "100"; other codes and unparsable bodies show a failure prompt and leave the login
 * values in place.
 */
package com.ralviria.carmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.domain.request.QueryUserInfoRequest;
import com.ralviria.carmanage.domain.response.LoginResponse;
import com.ralviria.carmanage.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：头像、姓名、手机、邮箱，以及修改密码入口
 */
public class UserInfoActivity extends BaseActivity {

	private ImageView userHead;
	private TextView userName, userPhone, userEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		initView();
		queryUserInfo();
	}

	private void initView() {
		findViewById(R.id.toPre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topTitle)).setText(getString(R.string.title_user_info));
		userHead = (ImageView) findViewById(R.id.userHead);
		userName = (TextView) findViewById(R.id.userName);
		userPhone = (TextView) findViewById(R.id.userPhone);
		userEmail = (TextView) findViewById(R.id.userEmail);

		// The login reply already carries the name and the mobile, so they show before the query
		// answers; the query then fills in the e-mail and the head icon as well.
		LoginResponse user = applica.getLoginUser();
		userName.setText(user.getUserName());
		userPhone.setText(user.getMobile());
		// The default picture stays if the reply has no head icon or the query fails.
		userHead.setImageResource(R.drawable.default_user);

		findViewById(R.id.changepassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type "1020" makes ChangePasswordActivity read a userId extra; any other
				// type changes the password of the logged-in user (dpf.getUserId()).
				Intent intent = new Intent(mContext, ChangePasswordActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}

	/**
	 * QueryUserInfo: {UserId} -> {resultCode, UserName, Mobile, Email, HeadIconUrl}
	 */
	private void queryUserInfo() {
		getLoadingProgressDialog().setLoadingText("加载中...");
		// Both the success listener and the error listener dismiss this dialog, so it closes on
		// either outcome.
		progressDialog.show();
		QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setMethodName("QueryUserInfo");
		request.setUserId(applica.getLoginUser().getUserId());
		IHashMap req = new IHashMap();
		// The Gson form of the request becomes the single entry of an Info array, giving
		// {"Info":[<request JSON>]}.
		req.setReqData("{\"Info\":[" + applica.getGson().toJson(request) + "]}");

		IHashMapRequest ireq = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", req,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString gives an empty string for a missing key, so a reply
							// without resultCode falls through to the failure prompt instead of
							// throwing.
							if ("100".equals(jsonObject.optString("resultCode"))) {
								// Keys missing from a successful reply become empty strings, which
								// blank the name and the mobile set from the login reply.
								userName.setText(jsonObject.optString("UserName"));
								userPhone.setText(jsonObject.optString("Mobile"));
								userEmail.setText(jsonObject.optString("Email"));
								String headIconUrl = jsonObject.optString("HeadIconUrl");
								// An empty HeadIconUrl builds no URL and leaves the default
								// picture showing.
								if (!"".equals(headIconUrl)) {
									// The default picture covers loading, an empty URI and a
									// failed load; the icon is cached in memory and on disk, so a
									// later opening can show it without downloading.
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.drawable.default_user)
											.showImageForEmptyUri(R.drawable.default_user)
											.showImageOnFail(R.drawable.default_user)
											.cacheInMemory(true).cacheOnDisk(true).build();
									// The file name from the reply is appended to a fixed base
									// address for head icons.
									imageLoader.displayImage("http://api.example:20003/obddriverService/headIcons/" + headIconUrl, userHead, options);
								}
							} else {
								ToastUtil.showPrompt(mContext, "获取用户信息失败");
							}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "获取用户信息失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showPrompt(mContext, "获取数据失败：" + error.getMessage());
					}
				});
		// Caching is off, so each opening of the screen asks the server again.
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);
	}
}

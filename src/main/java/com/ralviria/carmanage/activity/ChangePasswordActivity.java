/*
 * Lets a signed-in user change a password. submit() checks the three fields in a fixed order and
 * stops at the first failure with a toast. Once all checks pass, updatePwd() passes the old and
 * new passwords through MD5Util.toMd5 and posts them to the GetInformation service. The user id
 * comes from the launching intent when its type extra is "1020" and a userId extra was given;
 * otherwise it comes from dpf. On result code "100" the new password is stored through dpf and in
 * each matching saved AccountData row, and the fields are cleared.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.ralviria.carmanage.dao.AccountData;
import com.ralviria.carmanage.dao.DatabaseHelper;
import com.ralviria.carmanage.domain.request.IHashMap;
import com.ralviria.carmanage.domain.request.IHashMapRequest;
import com.ralviria.carmanage.utils.MD5Util;
import com.ralviria.carmanage.utils.ToastUtil;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ChangePasswordActivity extends BaseActivity{
	private ImageView toPre;
	private EditText cp_old_password,cp_new_password,cp_new_password_repeat;
	private Button change_password_submit;
	/**
	 * Set from the "type" intent extra. The value "1020" makes updatePwd send userId instead of
	 * dpf's id.
	 */
	private String type = "";
	/**
	 * Stays empty unless type is "1020". An empty value makes updatePwd fall back to dpf's user
	 * id.
	 */
	private String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		initListener();
	}
	private void initView() {
		toPre = (ImageView)findViewById(R.id.toPre);
		cp_old_password = (EditText)findViewById(R.id.cp_old_password);
		cp_new_password = (EditText)findViewById(R.id.cp_new_password);
		cp_new_password_repeat = (EditText)findViewById(R.id.cp_new_password_repeat);
		change_password_submit = (Button)findViewById(R.id.changePwdBtn);
		((TextView)findViewById(R.id.topTitle)).setText(getString(R.string.title_password));

		type = getIntent().getStringExtra("type");
        if(type.equals("1020")){
            userId = getIntent().getStringExtra("userId");
        }
	}
	private void initListener() {
		toPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		change_password_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * 点击提交，校验输入的新密码，校验通过后再请求网络，修改密码
	 */
	protected void submit() {
		// validate
		final String oldPassword = cp_old_password.getText().toString();
		final String newPassword = cp_new_password.getText().toString();
		String repeatPassword = cp_new_password_repeat.getText().toString();
		
		// The comparison is against the lowercase form of the constant, so only that exact
		// lowercase text is rejected. This check runs before the empty checks.
		if("INITIAL_PASSWORD".toLowerCase().equals(newPassword)){
			Toast.makeText(ChangePasswordActivity.this, "新密码不能设置为初始密码", 0).show();
			return;
		}
		// Rejects input over 20 characters early. checkPsw enforces the same upper bound and the
		// minimum of 8.
		if(newPassword.length()> 20){
			Toast.makeText(ChangePasswordActivity.this, "新密码过长，请重新输入！", 0).show();
			return;
		}
		if (TextUtils.isEmpty(oldPassword)) {
			Toast.makeText(ChangePasswordActivity.this, "请输入旧密码", 0).show();
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(ChangePasswordActivity.this, "请输入新密码", 0).show();
			return;
		}
		if (TextUtils.isEmpty(repeatPassword)) {
			Toast.makeText(ChangePasswordActivity.this, "请确认密码", 0).show();
			return;
		}
		if (!newPassword.equals(repeatPassword)) {
			Toast.makeText(ChangePasswordActivity.this, "两次新密码输入不同,请重新输入", 0).show();
			return;
		}
		
		// repeatPassword equals newPassword by this point, so this tests the new password.
		// Example: "abc12345!" passes, while "abcdefgh" fails for lacking a digit and a symbol.
		if(!checkPsw(repeatPassword)){
			Toast.makeText(ChangePasswordActivity.this, "新密码较简单，请输入至少8位含符号，数字，字母的密码", 0).show();
			return;
		}
		updatePwd(oldPassword,newPassword);
		
	}

	/**
	 * 检测密码是否为8到20位，且同时含有字母、数字和符号
	 * @param psw 待检测的密码
	 * @return 是否符合要求
	 */
	private boolean checkPsw(String psw) {

		// Three lookaheads from the start require a letter, a digit, and a non-alphanumeric
		// character that follows a run of printable ASCII characters (0x21 to 0x7e) beginning at
		// the first position. The whole string must then be 8 to 20 characters. For "abc12345!"
		// the run is "abc12345", "!" follows it, and the length is 9.
		Pattern mp = Pattern.compile("^(?=.*[a-zA-Z])(?=.*[0-9])(?=([\\x21-\\x7e]+)[^a-zA-Z0-9]).{8,20}$");
		Matcher macher = mp.matcher(psw);
		if (macher.matches()) {
			
			return true;
		}
		return false;
	}

	

	/**
	 * 提交旧密码和新密码数据修改密码
	 * @param oldPassword
	 * @param newPassword
	 */
	private void updatePwd(String oldPassword,final String newPassword) {
		getLoadingProgressDialog().setLoadingText("修改中...");
		progressDialog.show();
		IHashMap req = new IHashMap();
		if(type.equals("1020") && !"".equals(userId)){
            // The body is built by string concatenation. The passwords appear in it only as
            // MD5Util.toMd5 results, never as typed text.
            req.setReqData("{\"Info\":[{\"UserId\":\"" + userId + "\",\"UserNewPwd\":\"" + MD5Util.toMd5(newPassword) + "\",\"UserPwd\":\"" + MD5Util.toMd5(oldPassword) + "\",\"MethodName\":\"UpdatePwd\"}]}");
        }else{
            req.setReqData("{\"Info\":[{\"UserId\":\"" + dpf.getUserId() + "\",\"UserNewPwd\":\"" + MD5Util.toMd5(newPassword) + "\",\"UserPwd\":\"" + MD5Util.toMd5(oldPassword) + "\",\"MethodName\":\"UpdatePwd\"}]}");
        }

		System.err.println("updatePwd");
		
		IHashMapRequest ireq = new IHashMapRequest("http://app.fleet.example:8091/Service.asmx/GetInformation", req,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.err.println("updatePwd"+response);
						// Dismissed before parsing, so the dialog closes on both the success path
						// and the failure path.
						progressDialog.dismiss();
						try {							
						JSONObject jsonObject = new JSONObject(response);
						if("100".equals(jsonObject.optString("resultCode"))){
							ToastUtil.showPrompt(mContext, "修改密码成功");
							// The typed new password, not its hash, is what gets stored locally,
							// both here and in the AccountData rows below.
							dpf.setUserPwd(newPassword);
							try {
								Dao<AccountData, Integer> dao = DatabaseHelper.getInstance(mContext).getAccountDataDao();
								// SelectArg binds the login account as a query parameter. Every
								// row with that account is updated, and nothing changes if no row
								// matches.
								for (AccountData saved : dao.queryForEq("account", new SelectArg(dpf.getLoginAccount()))) {
									saved.setPassword(newPassword);
									dao.update(saved);
								}
							} catch (SQLException e) {
								// A database failure is only logged. The success toast has already
								// been shown, and the fields are still cleared.
								e.printStackTrace();
							}
							// Fields are cleared only on success, so a failed attempt keeps the
							// input for another try.
							cp_old_password.setText("");
							cp_new_password.setText("");
							cp_new_password_repeat.setText("");
							
							
						}else{
							// Any result code other than "100" lands here, including a missing
							// one, because optString then returns an empty string. The toast shows
							// the raw response.
							ToastUtil.showPrompt(mContext, "修改密码失败:"+response);
							
						}
						} catch (JSONException e) {
							ToastUtil.showPrompt(mContext, "修改密码失败"+e.getMessage());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
						ToastUtil.showPrompt(mContext, "失败！修改密码失败:"+error.getMessage());

					}
				});
		// Stops Volley from storing or reusing a cached reply, so each submit reaches the server.
		ireq.setShouldCache(false);
		applica.getQueue().add(ireq);

	}


}

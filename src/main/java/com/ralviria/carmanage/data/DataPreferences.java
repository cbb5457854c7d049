/*
 * Stores app settings and login details in one private SharedPreferences file named CarManageOBD,
 * through a single lazily created instance. Each setter writes one key and commits it before
 * returning. Each getter reads the same key and returns a fixed default when the key is absent.
 */
package com.ralviria.carmanage.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPreferences {

	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	/**
	 * The first getInstance call creates this instance; later calls return it and ignore their
	 * Context argument.
	 */
	private static DataPreferences instance = null;

	private DataPreferences(Context context) {
		super();
		mPref = context
				.getSharedPreferences("CarManageOBD", Context.MODE_PRIVATE);
		// Every setter reuses this one Editor for the life of the instance, and each put is
		// committed straight away.
		mEditor = mPref.edit();
	}

	public static DataPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new DataPreferences(context);
		} 
		return instance;
	}

	public void setIsFirstUse(boolean isFirst) {
		mEditor.putBoolean("IS_FIRST_USE", isFirst);
		// commit writes on the calling thread and returns only when the write finishes, so a
		// getter called right after sees the new value.
		mEditor.commit();
	}

	public boolean isFirstUse() {
		// The default is true, so a fresh install reports first use until setIsFirstUse(false) is
		// stored.
		return mPref.getBoolean("IS_FIRST_USE", true);
	}

	public void setPri(String pri) {
		mEditor.putString("PRI", pri);
		mEditor.commit();
	}

	public String getPri() {
		return mPref.getString("PRI", "");
	}

	public void setLoginUser(String user) {
		mEditor.putString("USER_INFO", user);
		mEditor.commit();
	}

	public String getLoginUser() {
		return mPref.getString("USER_INFO", "");

	}

	public void setLoginAccount(String account) {
		mEditor.putString("COMPANY_ACCOUNT", account);
		mEditor.commit();
	}

	public String getLoginAccount() {
		return mPref.getString("COMPANY_ACCOUNT", "");

	}

	public void setUserId(String UserId) {
		mEditor.putString("UserId", UserId);
		mEditor.commit();
	}
	public String getClause(){
		// Unlike the other string getters, this one defaults to "0" rather than an empty string.
		return mPref.getString("clause", "0");
	}
	public void setClause(String clause){
	      mEditor.putString("clause", clause);
	       mEditor.commit();
	}
	public String getUserId() {
		return mPref.getString("UserId", "");
	}

	public void setUserPwd(String pwd) {
		mEditor.putString("USER_PASSWORD", pwd);
		mEditor.commit();
	}

	public String getUserPwd() {
		return mPref.getString("USER_PASSWORD", "");
	}

	public void setUserSelectedCar(String carNo, String auth) {
		// Each car gets its own key, so carNo "A1" is stored under USER_CAR_A1 and different cars
		// never overwrite each other.
		mEditor.putString("USER_CAR_" + carNo, auth);
		mEditor.commit();
	}

	public String getUserSelectedCar(String carNo) {
		return mPref.getString("USER_CAR_" + carNo, "");
	}

	public void setNotifySound(boolean isNotify) {
		mEditor.putBoolean("NOTIFY_SOUND", isNotify);
		mEditor.commit();
	}

	public boolean getNotifySound() {
		// Sound and vibrate are both on by default until they are turned off.
		return mPref.getBoolean("NOTIFY_SOUND", true);
	}

	public void setNotifyVibrate(boolean isNotify) {
		mEditor.putBoolean("NOTIFY_VIBRATE", isNotify);
		mEditor.commit();
	}

	public boolean getNotifyVibrate() {
		return mPref.getBoolean("NOTIFY_VIBRATE", true);
	}

	public void setNoticeNum(int num) {
		mEditor.putInt("NoticeNum", num);
		mEditor.commit();
	}

	public int getNoticeNum() {
		return mPref.getInt("NoticeNum", 0);
	}

	public void setIsShowMenu(String data) {
		mEditor.putString("IsShowMenu", data);
		mEditor.commit();
	}

	public String getIsShowMenu() {
		return mPref.getString("IsShowMenu", "");
	}

	//游客登录模式标志
	public void setIsVistor(boolean IsVistor) {
		mEditor.putBoolean("IsVistor", IsVistor);
		mEditor.commit();
	}
	public boolean getIsVistor() {
		return mPref.getBoolean("IsVistor", false);
	}



}

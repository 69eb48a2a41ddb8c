/*
 * Stores and reads the signed-in user's id, account and nickname in the "login" preferences and
 * the chosen city in the "cityInfo" preferences, with each getter reading the stored value afresh.
 * exitLogin overwrites the login values with 0 and empty strings and also clears
 * MainApp.theApp.userId, so both places agree after logout.
 */
package com.jalromex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalromex.bean.UserBean;
import com.jalromex.keepcar.MainApp;

public class LoginUtils {
	private Context mContext;

	public LoginUtils(Context context) {
		this.mContext = context;
	}

	public void saveUserInfo(UserBean mUser) {
		SharedPreferences preferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("userid", mUser.getId());
		editor.putString("account",
				mUser.getAccount());
		editor.putString("nickname", mUser.getNickName());
		
		// commit writes synchronously before returning, so a getter called right after sees the
		// new values.
		editor.commit();
	}
	public int getUserid() {
		// 0 is both the default for a missing entry and the value exitLogin writes, so it serves
		// as the logged-out id.
		int userid = mContext
				.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userid", 0);
		return userid;

	}
	public String getAccount() {
		String mobile = mContext.getSharedPreferences("login", Context.MODE_PRIVATE).getString("account", "");
		return mobile;
	}

	public String getNickname() {
		String nickname = mContext.getSharedPreferences("login", Context.MODE_PRIVATE).getString("nickname", "");
		return nickname;
	}

	public void saveCityInfo(String cityName, int cityId) {
		SharedPreferences preferences = mContext.getSharedPreferences("cityInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("cityId", cityId);
		editor.putString("cityName", cityName);
		editor.commit();
	}

	public int getCityId() {
		// Without a saved city, the id falls back to 2 and the name getter below falls back to its
		// own fixed default.
		int cityId = mContext.getSharedPreferences("cityInfo", Context.MODE_PRIVATE).getInt("cityId", 2);
		return cityId;

	}
	public String getCityName() {
		String cityName = mContext.getSharedPreferences("cityInfo", Context.MODE_PRIVATE).getString("cityName", "泰州");
		return cityName;

	}
	public void exitLogin(){
		SharedPreferences preferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("userid", 0);
		editor.putString("account","");
		editor.putString("nickname", "");
		editor.commit();
		MainApp.theApp.userId =0;
	}
	
}

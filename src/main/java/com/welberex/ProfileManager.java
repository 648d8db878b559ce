/*
 * Stores a per-profile rated flag in the app's default SharedPreferences; a null profile name
 * reads as false and writes nothing.
 */
package com.welberex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ProfileManager {
	private static final String IS_RATED = "is_rated";

	static boolean getIsRated(String profileName, Context ctx) {
		if(profileName == null) {
			return false;
		}
		SharedPreferences prefs = getSharedPreferences(ctx);
		String paramName = getParamName(profileName, IS_RATED);
		return prefs.getBoolean(paramName, false);		
	}
	
	static void setIsRated(String profileName, Context ctx, boolean isRated) {
		if(profileName == null) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences(ctx);
		SharedPreferences.Editor edit = prefs.edit();
		String paramName = getParamName(profileName, IS_RATED);
		edit.putBoolean(paramName, isRated);
		// commit writes synchronously and returns a success flag, which this method does not
		// check.
		edit.commit();
	}
	
	private static SharedPreferences getSharedPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	private static String getParamName(String profileName, String paramName) {
		// Plain concatenation with no separator, so profile "p1" stores its flag under
		// "p1is_rated".
		return profileName + paramName;
	}

}

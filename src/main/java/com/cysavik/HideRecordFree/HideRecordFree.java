package com.cysavik.HideRecordFree;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

/**
 * Launcher: a tab for the recordings list and one for the timer and schedules. Holds the
 * player's pause state that outlives HideRecordShow, and the show messages setting.
 */
public class HideRecordFree extends TabActivity {
	private static int hideRecordShowPause = 0;			//точка паузы в целых секундах
	private static int hideRecordShowPauseFile = -1;	//строка списка на паузе
	private static SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("show").setIndicator(getString(R.string.tab_show))
				.setContent(new Intent(this, HideRecordShow.class)));
		tabHost.addTab(tabHost.newTabSpec("alarm").setIndicator(getString(R.string.tab_alarm))
				.setContent(new Intent(this, HideRecordAlarm.class)));
		// Each screen stores its tab number (1 or 2) when it comes to the front.
		tabHost.setCurrentTab(preferences.getInt("currentTab", 1) - 1);
	}

	public static int getHideRecordShowPause() {
		return hideRecordShowPause;
	}

	public static void setHideRecordShowPause(int seconds) {
		hideRecordShowPause = seconds;
	}

	public static int getHideRecordShowPauseFile() {
		return hideRecordShowPauseFile;
	}

	public static void setHideRecordShowPauseFile(int position) {
		hideRecordShowPauseFile = position;
	}

	/** The one setting of Preferences; on until the launcher has read the preferences. */
	public static boolean boolShowToast() {
		return preferences == null || preferences.getBoolean("showToast", true);
	}
}

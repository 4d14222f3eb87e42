package com.cysavik.HideRecordFree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Settings screen: show messages, read by HideRecordFree.boolShowToast(). */
public class Preferences extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

package com.cysavik.HideRecordFree;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.TextView;

/** Shows the app's name and version. */
public class aboutDialog extends Dialog {
	public aboutDialog(Context context) {
		super(context);
		setTitle(R.string.menu_about);
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = new TextView(context);
		text.setPadding(10, 10, 10, 10);
		text.setText(context.getString(R.string.app_name) + " " + version);
		setContentView(text);
	}
}

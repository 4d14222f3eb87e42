package com.cysavik.HideRecordFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import java.io.File;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Launches HideRecordFree with the real TabActivity code (see the shadows below). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.TabActivityShadow.class, AppTest.ActivityGroupShadow.class, AppTest.TabHostShadow.class,
		AppTest.TabSpecShadow.class, AppTest.ActivityShadow.class, AppTest.SandboxShadow.class})
public abstract class AppTest {
	HideRecordFree main;

	@Before
	public void resetApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HideRecordFree.setHideRecordShowPause(0);
		HideRecordFree.setHideRecordShowPauseFile(-1);
		HideRecordAlarm.tmpAM = null;
		File folder = new File(HideRecordShow.folderName);
		File[] old = folder.listFiles();
		if (old != null) for (File file : old) file.delete();
		folder.delete();
	}

	Activity launch(int tab) {
		main = Robolectric.buildActivity(HideRecordFree.class).setup().get();
		main.getTabHost().setCurrentTab(tab);
		idle();
		return main.getCurrentActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File record(String name) throws Exception {
		File file = new File(HideRecordShow.folderName, name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	static void contextItem(View view, int item) {
		view.performLongClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	static void menu(Activity activity, int id) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	Intent startedActivity() {
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxShadow {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}

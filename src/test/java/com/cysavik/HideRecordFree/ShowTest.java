package com.cysavik.HideRecordFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ShowTest extends AppTest {
	static final String REC = "Rec_2026-12-16_(14-05-09).3gp";

	/** Also the README's start command: saves each tab's screen under target/. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launchShowsBothTabs() throws Exception {
		record(REC);
		HideRecordShow show = (HideRecordShow) launch(0);
		assertEquals(2, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("2026-12-16 14:05", show.tmpRow.get(0).getText());
		saveScreen("target/screen-show.png");
		assertTrue(launch(1) instanceof HideRecordAlarm);
		saveScreen("target/screen-alarm.png");
	}

	void saveScreen(String path) throws Exception {
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void filterChoiceIsShownStoredAndKept() throws Exception {
		record(REC);
		File timer = record("Timer_2026-12-16_(15-00-00).3gp");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(timer.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		HideRecordShow show = (HideRecordShow) launch(0);
		assertEquals(1, show.tmpRow.size());
		show.fileTipChengeButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, show.tmpRow.size());
		show.lv.performItemClick(null, 1, 0);
		show.fileTipChengeButton.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("2026-12-16 15:00", show.tmpRow.get(0).getText());
		show.mpPlayButton.performClick(); // the player starts over on the new list
		assertEquals("2026-12-16 15:00", show.nameActiveFileText.getText().toString());
		show = (HideRecordShow) launch(0);
		assertEquals("Timer", show.fileTipChengeButton.getText().toString());
		assertEquals(1, show.tmpRow.size());
	}

	@Test
	public void placeholderRowsWithoutStorageOrFolder() throws Exception {
		new File(HideRecordShow.folderName).getParentFile().mkdirs();
		new File(HideRecordShow.folderName).createNewFile();
		HideRecordShow show = (HideRecordShow) launch(0);
		assertEquals("Files not found.", show.tmpRow.get(0).getText());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		show.lv.performItemClick(null, 0, 0);
		assertEquals("SD Card is not mounted.", show.tmpRow.get(0).getText());
	}

	@Test
	public void callRowsShowContactNameOrNumber() throws Exception {
		record("Call_2026-12-16_(14-05-09)_out_5551234.3gp");
		record("Call_2026-12-16_(14-06-00)_in-_5559999.3gp");
		HideRecordShow show = (HideRecordShow) launch(0);
		show.fileTipAlertDialogSelect("Calls");
		assertEquals("5551234", show.tmpRow.get(0).getTel());
		final MatrixCursor contacts = new MatrixCursor(new String[] {Contacts.Phones.NUMBER, Contacts.Phones.NAME});
		contacts.addRow(new Object[] {"555-1234", "Anna"});
		ShadowContentResolver.registerProviderInternal("contacts", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return contacts; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		show.fileTipAlertDialogSelect("Calls");
		assertEquals("2026-12-16 14:05", show.tmpRow.get(0).getText());
		assertEquals("Anna", show.tmpRow.get(0).getTel());
		assertEquals(android.R.drawable.sym_call_outgoing, show.tmpRow.get(0).getDwId());
		assertEquals("5559999", show.tmpRow.get(1).getTel());
		assertEquals(android.R.drawable.sym_call_incoming, show.tmpRow.get(1).getDwId());
	}

	@Test
	public void playPauseSeekResumeAndStop() throws Exception {
		File file = record(REC);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		HideRecordShow show = (HideRecordShow) launch(0);
		show.lv.performItemClick(null, 0, 0);
		assertTrue(show.mpForPlay.isPlaying());
		assertEquals("01:05", show.allLengthText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals("00:03", show.nowLengthText.getText().toString());
		show.seekBar.setProgress(50);
		show.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
		assertEquals(32500, show.mpForPlay.getCurrentPosition());
		show.mpPlayButton.performClick();
		assertFalse(show.mpForPlay.isPlaying());
		main.getTabHost().setCurrentTab(1);
		main.getTabHost().setCurrentTab(0);
		idle();
		assertEquals(32, HideRecordFree.getHideRecordShowPause());
		assertFalse(show.mpForPlay.isPlaying());
		assertEquals(32000, show.mpForPlay.getCurrentPosition());
		assertEquals("2026-12-16 14:05", show.nameActiveFileText.getText().toString());
		show.mpStopButton.performClick();
		assertNull(show.mpForPlay);
		assertEquals("00:00", show.allLengthText.getText().toString());
	}

	@Test
	public void deleteAsksThenDeletesFileAndRow() throws Exception {
		File first = record(REC);
		File second = record("Rec_2026-12-16_(14-06-00).3gp");
		HideRecordShow show = (HideRecordShow) launch(0);
		contextItem(show.lv.getChildAt(0), HideRecordShow.CONTEXT_MENU_DELETE);
		yes();
		assertFalse(first.exists());
		assertEquals("file 2026-12-16 14:05 deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, show.tmpRow.size());
		show.lv.performItemClick(null, 0, 0);
		show.mpDelButton.performClick();
		yes();
		assertFalse(second.exists());
		assertTrue(show.tmpRow.isEmpty());
	}

	@Test
	public void moveToChosenFolderOrSayItFailed() throws Exception {
		File file = record(REC);
		File saved = new File(Environment.getExternalStorageDirectory(), "Saved");
		saved.mkdirs();
		HideRecordShow show = (HideRecordShow) launch(0);
		contextItem(show.lv.getChildAt(0), HideRecordShow.CONTEXT_MENU_MOVE);
		ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		ListView folders = (ListView) form.getChildAt(1);
		openFolder(folders, "Saved");
		openFolder(folders, "..");
		assertFalse(folders.getAdapter().getItem(0).equals(".."));
		openFolder(folders, "Saved");
		form.getChildAt(0).performClick();
		assertTrue(new File(saved, file.getName()).exists());
		assertTrue(show.tmpRow.isEmpty());

		file = record(REC);
		show.fileTipAlertDialogSelect("Record");
		idle();
		contextItem(show.lv.getChildAt(0), HideRecordShow.CONTEXT_MENU_MOVE);
		file.delete();
		((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals("File is not moved", ShadowToast.getTextOfLatestToast());
		assertEquals(1, show.tmpRow.size());
	}

	static void openFolder(ListView folders, String name) {
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (folders.getAdapter().getItem(i).equals(name)) folders.performItemClick(null, i, 0);
		}
	}

	@Test
	public void emailSendsTheFile() throws Exception {
		File file = record(REC);
		HideRecordShow show = (HideRecordShow) launch(0);
		contextItem(show.lv.getChildAt(0), HideRecordShow.CONTEXT_SEND_EMAIL);
		Intent send = startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(file), uris.get(0));
	}

	@Test
	public void menuHidesAndShowsPlayer() throws Exception {
		HideRecordShow show = (HideRecordShow) launch(0);
		menu(show, R.id.menuShowHideMP);
		assertEquals(View.GONE, show.contentMediaPlayerLayoutV.getVisibility());
		assertEquals(R.drawable.menu_show_mp_hide, shadowOf(show.menuShowHideMP.getIcon()).getCreatedFromResId());
		menu(show, R.id.menuShowHideMP);
		assertEquals(View.VISIBLE, show.contentMediaPlayerLayoutV.getVisibility());
		assertEquals(R.drawable.menu_show_mp_show, shadowOf(show.menuShowHideMP.getIcon()).getCreatedFromResId());
	}

	@Test
	public void settingsTurnMessagesOff() throws Exception {
		File file = record(REC);
		HideRecordShow show = (HideRecordShow) launch(0);
		menu(show, R.id.menuPreference);
		assertEquals(Preferences.class.getName(), startedActivity().getComponent().getClassName());
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		((CheckBoxPreference) preferences.findPreference("showToast")).setChecked(false);
		assertFalse(HideRecordFree.boolShowToast());
		contextItem(show.lv.getChildAt(0), HideRecordShow.CONTEXT_MENU_DELETE);
		yes();
		assertFalse(file.exists());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		menu(launch(0), R.id.menuAbout);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof aboutDialog);
		assertEquals("HideRecordFree 1.0", ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}
}

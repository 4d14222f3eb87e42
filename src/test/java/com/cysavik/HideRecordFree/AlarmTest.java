package com.cysavik.HideRecordFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AlarmTest extends AppTest {
	HideRecordAlarm alarm;

	/** Robolectric keeps alarms per AlarmManager: the timer's is the tab's, the schedules' the application's. */
	static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	String text(int id) {
		return ((TextView) alarm.findViewById(id)).getText().toString();
	}

	void setTimer(int hour, int minute) {
		alarm = (HideRecordAlarm) launch(1);
		contextItem(alarm.findViewById(R.id.buttAddSchedule), HideRecordAlarm.CONTEXT_MENU_TIMER);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Starts the service as the next scheduled alarm would. */
	static <T extends Service> ServiceController<T> fireAlarm(ShadowAlarmManager alarms, Class<T> service) {
		Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		return Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	static ShadowMediaRecorder recorder(Service service) {
		MediaRecorder recorder = ReflectionHelpers.getField(service, "recorder");
		return recorder == null ? null : shadowOf(recorder);
	}

	@Test
	public void timerIsSetFromThePicker() {
		setTimer(1, 5);
		assertEquals("1", preferences().getString("alarmTimerHer", null));
		assertEquals("5", preferences().getString("alarmTimerMin", null));
		assertEquals("01:05:00", text(R.id.textAlarmTimer));
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.timerLayout).getVisibility());
	}

	@Test
	public void timerRecordsCountsDownAndClosesItself() {
		setTimer(0, 1);
		assertEquals(1000, alarms(alarm).peekNextScheduledAlarm().interval);
		ServiceController<ServiceAlarmMain> service = fireAlarm(alarms(alarm), ServiceAlarmMain.class);
		ShadowMediaRecorder recorder = recorder(service.get());
		assertTrue(recorder.getOutputPath().startsWith(HideRecordShow.folderName + "Timer_"));
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals("00:01:00", text(R.id.textAlarmTimer));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
		service.startCommand(0, 2);
		assertEquals("00:00:35", text(R.id.textAlarmTimer));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(35));
		service.startCommand(0, 3);
		assertEquals(ServiceAlarmMain.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(alarms(alarm).peekNextScheduledAlarm());
		service.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(HideRecordAlarm.jobTimer);
	}

	@Test
	public void pauseStopsTimerDeleteClearsItAndZeroStartsNothing() {
		setTimer(0, 1);
		alarm.findViewById(R.id.buttAddTimerPause).performClick();
		assertEquals(ServiceAlarmMain.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(alarms(alarm).peekNextScheduledAlarm());
		alarm.findViewById(R.id.buttAddTimerPlay).performClick();
		HideRecordAlarm.tmpAM = null; // the process was restarted while the timer ran
		alarm.findViewById(R.id.buttAddTimerDelete).performClick();
		assertNull(alarms(alarm).peekNextScheduledAlarm());
		assertEquals("0", preferences().getString("alarmTimerMin", null));
		assertEquals(View.GONE, alarm.findViewById(R.id.timerLayout).getVisibility());
		alarm.findViewById(R.id.buttAddTimerPlay).performClick();
		assertNull(alarms(alarm).peekNextScheduledAlarm());
	}

	ActivityAlarmAddSchedule editor(int year, int month, int day, int startHour, int startMinute, int endHour, int endMinute) {
		Intent started = startedActivity();
		assertEquals(ActivityAlarmAddSchedule.class.getName(), started.getComponent().getClassName());
		ActivityAlarmAddSchedule editor = Robolectric.buildActivity(ActivityAlarmAddSchedule.class, started).setup().get();
		if (year > 0) {
			((DatePicker) editor.findViewById(R.id.scheduleDate)).updateDate(year, month, day);
			setTime((TimePicker) editor.findViewById(R.id.scheduleTimeStart), startHour, startMinute);
			setTime((TimePicker) editor.findViewById(R.id.scheduleTimeEnd), endHour, endMinute);
			editor.findViewById(R.id.scheduleSave).performClick();
		}
		return editor;
	}

	static void setTime(TimePicker picker, int hour, int minute) {
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	@Test
	public void addScheduleTakesFirstFreeSlotAndTapEditsIt() {
		for (int slot : new int[] {1, 2, 4, 5}) preferences().edit().putString("iOnOffSchedule" + slot, "1").commit();
		alarm = (HideRecordAlarm) launch(1);
		contextItem(alarm.findViewById(R.id.buttAddSchedule), HideRecordAlarm.CONTEXT_MENU_SCHEDULE);
		assertEquals(3, HideRecordAlarm.getCurrentRead());
		assertTrue(editor(2027, 2, 5, 7, 5, 18, 30).isFinishing());
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.scheduleLayout3).getVisibility());
		assertEquals("05-03-2027", text(R.id.scheduleStartDate3));
		assertEquals("07:05", text(R.id.scheduleStartTime3));
		assertEquals("18:30", text(R.id.scheduleEndTime3));
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2027, 2, 5, 7, 5);
		assertEquals(start.getTimeInMillis(), alarms(RuntimeEnvironment.getApplication()).peekNextScheduledAlarm().triggerAtTime);

		alarm.findViewById(R.id.scheduleLayout3).performClick();
		assertEquals(3, HideRecordAlarm.getCurrentRead());
		ActivityAlarmAddSchedule editor = editor(0, 0, 0, 0, 0, 0, 0);
		assertEquals(2, ((DatePicker) editor.findViewById(R.id.scheduleDate)).getMonth());
		assertEquals(18, (int) ((TimePicker) editor.findViewById(R.id.scheduleTimeEnd)).getCurrentHour());

		contextItem(alarm.findViewById(R.id.buttAddSchedule), HideRecordAlarm.CONTEXT_MENU_SCHEDULE);
		assertEquals(alarm.getString(R.string.alarm_add_shedule_max), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, HideRecordAlarm.getCurrentRead());
	}

	void scheduleToday() {
		alarm = (HideRecordAlarm) launch(1);
		contextItem(alarm.findViewById(R.id.buttAddSchedule), HideRecordAlarm.CONTEXT_MENU_SCHEDULE);
		Calendar today = Calendar.getInstance();
		editor(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 23, 59);
	}

	@Test
	public void scheduleAlarmRecordsUntilTheEndTime() {
		scheduleToday();
		ServiceController<ServiceAlarmSchedule> service = fireAlarm(alarms(RuntimeEnvironment.getApplication()), ServiceAlarmSchedule.class);
		ShadowMediaRecorder recorder = recorder(service.get());
		assertTrue(recorder.getOutputPath().startsWith(HideRecordShow.folderName + "Schedule_"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		assertEquals(end.getTimeInMillis(), alarms(RuntimeEnvironment.getApplication()).peekNextScheduledAlarm().triggerAtTime);
		service.withIntent(shadowOf(alarms(RuntimeEnvironment.getApplication()).peekNextScheduledAlarm().operation).getSavedIntent()).startCommand(0, 2);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void deletedScheduleIsHiddenAndRecordsNothing() {
		scheduleToday();
		alarm.findViewById(R.id.scheduleDelete1).performClick();
		yes();
		assertEquals("0", preferences().getString("iOnOffSchedule1", null));
		assertEquals(View.GONE, alarm.findViewById(R.id.scheduleLayout1).getVisibility());
		ServiceController<ServiceAlarmSchedule> service = fireAlarm(alarms(RuntimeEnvironment.getApplication()), ServiceAlarmSchedule.class);
		assertNull(recorder(service.get()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void optionsMenuAddsScheduleAndOpensSettingsAndAbout() {
		alarm = (HideRecordAlarm) launch(1);
		menu(alarm, R.id.menuAddSchedule);
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(HideRecordAlarm.CONTEXT_MENU_SCHEDULE);
		assertEquals(1, HideRecordAlarm.getCurrentRead());
		startedActivity();
		menu(alarm, R.id.menuPreference);
		assertEquals(Preferences.class.getName(), startedActivity().getComponent().getClassName());
		menu(alarm, R.id.menuAbout);
		assertTrue(ShadowDialog.getLatestDialog() instanceof aboutDialog);
	}
}

package com.cysavik.HideRecordFree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Scheduled recording. Each slot has one wall-clock alarm that starts this service: at the
 * slot's start, while the slot is in use and its end is ahead, it records into a Schedule_ file
 * and moves the alarm to the slot's end, where the recording stops.
 */
public class ServiceAlarmSchedule extends Service {
	private MediaRecorder recorder;
	private int recordSchedule = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		int schedule = intent.getIntExtra("schedule", -1);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long end = getScheduleTime(preferences, schedule, "End");
		if (intent.getBooleanExtra("end", false)) {
			if (schedule == recordSchedule) stopRecord();
		} else if (recorder == null && preferences.getString("iOnOffSchedule" + schedule, "0").equals("1")
				&& System.currentTimeMillis() < end) {
			recorder = ServiceAlarmMain.startRecord(this, "Schedule_");
			if (recorder != null) {
				recordSchedule = schedule;
				setScheduleAlarm(this, schedule, end, true);
			}
		}
		if (recorder == null) stopSelf();
	}

	private void stopRecord() {
		ServiceAlarmMain.stopRecord(recorder);
		recorder = null;
		recordSchedule = -1;
	}

	@Override
	public void onDestroy() {
		stopRecord();
		super.onDestroy();
	}

	/** The slot's start or end ("Start", "End") in wall-clock milliseconds, from the keys loadSchedule reads. */
	static long getScheduleTime(SharedPreferences preferences, int schedule, String startEnd) {
		String key = "schedule" + schedule;
		Calendar time = Calendar.getInstance();
		time.set(preferences.getInt(key + "Year", 0), preferences.getInt(key + "Month", 1) - 1, preferences.getInt(key + "Day", 0),
				preferences.getInt(key + "HourTime" + startEnd, 0), preferences.getInt(key + "MinuteTime" + startEnd, 0), 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	/** One alarm per slot, for its start or its end: setting it again moves it. */
	static void setScheduleAlarm(Context ctx, int schedule, long time, boolean end) {
		Intent intent = new Intent(ctx, ServiceAlarmSchedule.class).putExtra("schedule", schedule).putExtra("end", end);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time,
				PendingIntent.getService(ctx, schedule, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}

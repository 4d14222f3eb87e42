package com.cysavik.HideRecordFree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Edits schedule slot HideRecordAlarm.getCurrentRead(): a date, a start and an end time, saved
 * under the keys HideRecordAlarm.loadSchedule reads; Save also arms the slot's recording.
 */
public class ActivityAlarmAddSchedule extends Activity implements View.OnClickListener
{
	private SharedPreferences alarmPreferences;
	private String scheduleKey;
	private DatePicker scheduleDate;
	private TimePicker scheduleTimeStart;
	private TimePicker scheduleTimeEnd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_add_schedule);
		scheduleDate = (DatePicker) findViewById(R.id.scheduleDate);
		scheduleTimeStart = (TimePicker) findViewById(R.id.scheduleTimeStart);
		scheduleTimeEnd = (TimePicker) findViewById(R.id.scheduleTimeEnd);
		findViewById(R.id.scheduleSave).setOnClickListener(this);
		scheduleTimeStart.setIs24HourView(true);
		scheduleTimeEnd.setIs24HourView(true);

		alarmPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		scheduleKey = "schedule" + HideRecordAlarm.getCurrentRead();
		Calendar now = Calendar.getInstance();
		// A slot in use shows its stored values, a free one today and now.
		if (alarmPreferences.getString("iOnOffSchedule" + HideRecordAlarm.getCurrentRead(), "-1").equals("1"))
		{
			scheduleDate.updateDate(getInt("Year"), getInt("Month") - 1, getInt("Day"));
			setTime(scheduleTimeStart, getInt("HourTimeStart"), getInt("MinuteTimeStart"));
			setTime(scheduleTimeEnd, getInt("HourTimeEnd"), getInt("MinuteTimeEnd"));
		}
		else
		{
			scheduleDate.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			setTime(scheduleTimeStart, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
			setTime(scheduleTimeEnd, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		}
	}

	private int getInt(String name)
	{
		return alarmPreferences.getInt(scheduleKey + name, 0);
	}

	private void setTime(TimePicker picker, int hour, int minute)
	{
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	// Save button: the month is stored 1 to 12, as loadSchedule shows it
	public void onClick(View v)
	{
		alarmPreferences.edit().putInt(scheduleKey + "Year", scheduleDate.getYear())
				.putInt(scheduleKey + "Month", scheduleDate.getMonth() + 1)
				.putInt(scheduleKey + "Day", scheduleDate.getDayOfMonth())
				.putInt(scheduleKey + "HourTimeStart", scheduleTimeStart.getCurrentHour())
				.putInt(scheduleKey + "MinuteTimeStart", scheduleTimeStart.getCurrentMinute())
				.putInt(scheduleKey + "HourTimeEnd", scheduleTimeEnd.getCurrentHour())
				.putInt(scheduleKey + "MinuteTimeEnd", scheduleTimeEnd.getCurrentMinute())
				.putString("iOnOffSchedule" + HideRecordAlarm.getCurrentRead(), "1").commit();
		HideRecordAlarm.updateSchedule(this);
		ServiceAlarmSchedule.setScheduleAlarm(this, HideRecordAlarm.getCurrentRead(),
				ServiceAlarmSchedule.getScheduleTime(alarmPreferences, HideRecordAlarm.getCurrentRead(), "Start"), false);
		finish();
	}
}

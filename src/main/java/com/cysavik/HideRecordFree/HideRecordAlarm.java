package com.cysavik.HideRecordFree;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

/**
 * Screen for the countdown timer and up to five schedule slots, all kept in the default shared
 * preferences.
 */
public class HideRecordAlarm extends Activity implements View.OnClickListener
{
	private LinearLayout buttAddSchedule;
	private ImageButton buttAddTimerPlay;
	private ImageButton buttAddTimerPause;
	private ImageButton buttAddTimerDelete;
	/**
	 * Static so the static setTextTimerAlarmTimer can update the screen. It points at the view of
	 * the most recently created instance.
	 */
	private static TextView textAlarmTimer;
	public static LinearLayout timerLayout;

	/**
	 * Static so the static loadSchedule can refresh them through updateSchedule. Slot N of the
	 * preferences maps to layout N.
	 */
	private static LinearLayout scheduleLayout1;
	private static LinearLayout scheduleLayout2;
	private static LinearLayout scheduleLayout3;
	private static LinearLayout scheduleLayout4;
	private static LinearLayout scheduleLayout5;

	private static TextView scheduleStartDate1, scheduleStartDate2, scheduleStartDate3, scheduleStartDate4, scheduleStartDate5;
	private static TextView scheduleStartTime1, scheduleStartTime2, scheduleStartTime3, scheduleStartTime4, scheduleStartTime5;
	private static TextView scheduleEndTime1, scheduleEndTime2, scheduleEndTime3, scheduleEndTime4, scheduleEndTime5;
	private static ImageButton scheduleDelete1, scheduleDelete2, scheduleDelete3, scheduleDelete4, scheduleDelete5;

	/**
	 * Cached copies of the "alarmTimerHer"/"Min"/"Sec" preference strings. They are static so the
	 * static getters can return them.
	 */
	private static int alarmTimerSec;
	private static int alarmTimerMin;
	private static int alarmTimerHer;
	/**
	 * Non-null only while this class has a repeating alarm scheduled. onTimeSet and onDestroy use
	 * it as the "timer running" marker.
	 */
	public static AlarmManager tmpAM;
	public static boolean boolStartActivity = false;
	private static SharedPreferences alarmPreferences;
	int newAlarmTimerHer, newAlarmTimerMin;
	private PendingIntent senderAlarmTimerSender;
	public static boolean jobTimer = false;
	public static int iCurrentRead = -1; // -1 - none, 1 - 5 selected schedule

	protected static final int CONTEXT_MENU_TIMER = 0;
	protected static final int CONTEXT_MENU_SCHEDULE = 1;

	static final int TIME_DIALOG_ID = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.alarm_layout);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		
		boolStartActivity = true;

		buttAddSchedule = (LinearLayout) findViewById(R.id.buttAddSchedule);
		buttAddTimerPlay = (ImageButton) findViewById(R.id.buttAddTimerPlay);
		buttAddTimerPause = (ImageButton) findViewById(R.id.buttAddTimerPause);
		buttAddTimerDelete = (ImageButton) findViewById(R.id.buttAddTimerDelete);
		textAlarmTimer = (TextView) findViewById(R.id.textAlarmTimer);
		timerLayout = (LinearLayout) findViewById(R.id.timerLayout);

		scheduleLayout1 = (LinearLayout) findViewById(R.id.scheduleLayout1);
		scheduleLayout2 = (LinearLayout) findViewById(R.id.scheduleLayout2);
		scheduleLayout3 = (LinearLayout) findViewById(R.id.scheduleLayout3);
		scheduleLayout4 = (LinearLayout) findViewById(R.id.scheduleLayout4);
		scheduleLayout5 = (LinearLayout) findViewById(R.id.scheduleLayout5);

		scheduleStartDate1 = (TextView) findViewById(R.id.scheduleStartDate1);
		scheduleStartDate2 = (TextView) findViewById(R.id.scheduleStartDate2);
		scheduleStartDate3 = (TextView) findViewById(R.id.scheduleStartDate3);
		scheduleStartDate4 = (TextView) findViewById(R.id.scheduleStartDate4);
		scheduleStartDate5 = (TextView) findViewById(R.id.scheduleStartDate5);

		scheduleStartTime1 = (TextView) findViewById(R.id.scheduleStartTime1);
		scheduleStartTime2 = (TextView) findViewById(R.id.scheduleStartTime2);
		scheduleStartTime3 = (TextView) findViewById(R.id.scheduleStartTime3);
		scheduleStartTime4 = (TextView) findViewById(R.id.scheduleStartTime4);
		scheduleStartTime5 = (TextView) findViewById(R.id.scheduleStartTime5);

		scheduleEndTime1 = (TextView) findViewById(R.id.scheduleEndTime1);
		scheduleEndTime2 = (TextView) findViewById(R.id.scheduleEndTime2);
		scheduleEndTime3 = (TextView) findViewById(R.id.scheduleEndTime3);
		scheduleEndTime4 = (TextView) findViewById(R.id.scheduleEndTime4);
		scheduleEndTime5 = (TextView) findViewById(R.id.scheduleEndTime5);

		scheduleDelete1 = (ImageButton) findViewById(R.id.scheduleDelete1);
		scheduleDelete2 = (ImageButton) findViewById(R.id.scheduleDelete2);
		scheduleDelete3 = (ImageButton) findViewById(R.id.scheduleDelete3);
		scheduleDelete4 = (ImageButton) findViewById(R.id.scheduleDelete4);
		scheduleDelete5 = (ImageButton) findViewById(R.id.scheduleDelete5);

		textAlarmTimer.setOnClickListener(this);
		buttAddTimerPlay.setOnClickListener(this);
		buttAddTimerPause.setOnClickListener(this);
		buttAddTimerDelete.setOnClickListener(this);
		buttAddSchedule.setOnClickListener(this);
		scheduleDelete1.setOnClickListener(this);
		scheduleDelete2.setOnClickListener(this);
		scheduleDelete3.setOnClickListener(this);
		scheduleDelete4.setOnClickListener(this);
		scheduleDelete5.setOnClickListener(this);

		scheduleLayout1.setOnClickListener(this);
		scheduleLayout2.setOnClickListener(this);
		scheduleLayout3.setOnClickListener(this);
		scheduleLayout4.setOnClickListener(this);
		scheduleLayout5.setOnClickListener(this);

		// Must be assigned before loadPreferences and loadSchedule, which read this static field.
		alarmPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Hidden first; loadPreferences shows the row again only if a timer is stored.
		timerLayout.setVisibility(View.GONE);
		loadPreferences();
		try
		{
			// Only the static fields are used, not ctx. An exception here is caught so the screen
			// still opens.
			loadSchedule(HideRecordAlarm.this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		buttAddSchedule.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				menu.setHeaderIcon(R.drawable.alarm_32);
				menu.setHeaderTitle(R.string.str_form_alarm_record);
				boolean tmpBoolSelect = false;
				// Any nonzero field means a timer exists, so the first menu entry uses the "read"
				// label instead of "add".
				tmpBoolSelect = tmpBoolSelect | (alarmTimerSec != 0);
				tmpBoolSelect = tmpBoolSelect | (alarmTimerMin != 0);
				tmpBoolSelect = tmpBoolSelect | (alarmTimerHer != 0);
				if (tmpBoolSelect)
				{
					menu.add(0, CONTEXT_MENU_TIMER, 0, R.string.str_text_read_timer);
				}
				else
				{
					menu.add(0, CONTEXT_MENU_TIMER, 0, R.string.str_text_add_timer);
				}
				menu.add(0, CONTEXT_MENU_SCHEDULE, 0, R.string.str_text_add_schedule);
			}

		});
	}

	// Click Button handler method
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.buttAddSchedule:
				buttAddSchedule.showContextMenu();
				break;
			case R.id.buttAddTimerPlay:
				startTimerAlarmManager();
				break;
			case R.id.buttAddTimerPause:
				stopTimerAlarmManager();
				break;
			case R.id.textAlarmTimer:
				setAlarmTimer();
				break;
			case R.id.buttAddTimerDelete:
				stopTimerAlarmManager();
				clearAlarmTimer();
				break;
			case R.id.scheduleLayout1:
				readSchedule(1);
				break;
			case R.id.scheduleDelete1:
				deleteCurrentSchedule(1);
				break;
			case R.id.scheduleLayout2:
				readSchedule(2);
				break;
			case R.id.scheduleDelete2:
				deleteCurrentSchedule(2);
				break;
			case R.id.scheduleLayout3:
				readSchedule(3);
				break;
			case R.id.scheduleDelete3:
				deleteCurrentSchedule(3);
				break;
			case R.id.scheduleLayout4:
				readSchedule(4);
				break;
			case R.id.scheduleDelete4:
				deleteCurrentSchedule(4);
				break;
			case R.id.scheduleLayout5:
				readSchedule(5);
				break;
			case R.id.scheduleDelete5:
				deleteCurrentSchedule(5);
				break;
		}
	}

	public boolean onContextItemSelected(MenuItem contextItem)
	{
		boolean returnValue = true;
		switch (contextItem.getItemId())
		{
			case CONTEXT_MENU_TIMER:
				setAlarmTimer();
				break;
			case CONTEXT_MENU_SCHEDULE:
				// Cleared before searching so that a stale slot number is not left selected when
				// all slots are full.
				iCurrentRead = -1;
				newSchedule();
				break;
			// Unknown items return false so other handlers can process them.
			default:
				returnValue = false;
		}
		return returnValue;
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// A stored value of 0, or no value, selects the menu_alarm_ad variant.
		int iUnlimitedForMenu = alarmPreferences.getInt("iUnlimited", 0);
		if (iUnlimitedForMenu == 0)
		{
			inflater.inflate(R.xml.menu_alarm_ad, menu);
		}
		else
		{
			inflater.inflate(R.xml.menu_alarm, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
			case R.id.menuPreference:
				Intent i = new Intent(this, Preferences.class);
				startActivity(i);
				break;
			case R.id.menuAbout:
				aboutDialog newAboutDialog = new aboutDialog(HideRecordAlarm.this);
				newAboutDialog.show();
				break;
			case R.id.menuAddSchedule:
				buttAddSchedule.showContextMenu();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void loadPreferences()
	{
		try
		{
			loadPreferencesHelper();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		String tmpTextAlarmTimer;
		boolean boolSetTimer = false;
		if (alarmTimerSec != 0)
			boolSetTimer = true;
		if (alarmTimerMin != 0)
			boolSetTimer = true;
		if (alarmTimerHer != 0)
			boolSetTimer = true;
		// Any nonzero field means a timer is set and its row is shown. All zero hides the row and
		// shows "00:00:00".
		if (boolSetTimer)
		{
			// Example: 1 h 5 min 0 s is shown as "01:05:00".
			tmpTextAlarmTimer = "";
			if (alarmTimerHer < 10)
				tmpTextAlarmTimer = "0";
			tmpTextAlarmTimer = tmpTextAlarmTimer + String.valueOf(alarmTimerHer) + ":";
			if (alarmTimerMin < 10)
				tmpTextAlarmTimer = tmpTextAlarmTimer + "0";
			tmpTextAlarmTimer = tmpTextAlarmTimer + String.valueOf(alarmTimerMin) + ":";
			if (alarmTimerSec < 10)
				tmpTextAlarmTimer = tmpTextAlarmTimer + "0";
			tmpTextAlarmTimer = tmpTextAlarmTimer + String.valueOf(alarmTimerSec);
			timerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			timerLayout.setVisibility(View.GONE);
			tmpTextAlarmTimer = "00:00:00";
		}
		textAlarmTimer.setText(tmpTextAlarmTimer);
	}

	private void loadPreferencesHelper() throws Exception
	{
		alarmPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Timer fields are kept as strings and parsed to int. On a non-numeric value the exception
		// reaches loadPreferences. Fields read before it keep the new value and later ones keep
		// the old.
		alarmTimerSec = Integer.valueOf(alarmPreferences.getString("alarmTimerSec", "0"));
		alarmTimerMin = Integer.valueOf(alarmPreferences.getString("alarmTimerMin", "0"));
		alarmTimerHer = Integer.valueOf(alarmPreferences.getString("alarmTimerHer", "0"));

	}

	private static void loadSchedule(Context ctx) throws Exception
	{
		String tmpAllTimeStart;
		String tmpAllTimeEnd;
		String tmpAllDate;
		int tmpYearOfDate;
		int tmpMonthOfDate;
		int tmpDayOfDate;
		int tmpHourOfTimeStart;
		int tmpMinuteOfTimeStart;
		int tmpHourOfTimeEnd;
		int tmpMinuteOfTimeEnd;
		// The on/off flag is stored as a string and parsed here. A non-numeric value throws out of
		// this method, so the slots after it are not refreshed; callers catch the exception.
		if (Integer.valueOf(alarmPreferences.getString("iOnOffSchedule1", "-1")) != 1)
		{
			scheduleLayout1.setVisibility(View.GONE);
		}
		else
		{
			tmpYearOfDate = alarmPreferences.getInt("schedule1Year", 0);
			tmpMonthOfDate = alarmPreferences.getInt("schedule1Month", 0);
			tmpDayOfDate = alarmPreferences.getInt("schedule1Day", 0);
			tmpMinuteOfTimeStart = alarmPreferences.getInt("schedule1MinuteTimeStart", 0);
			tmpHourOfTimeStart = alarmPreferences.getInt("schedule1HourTimeStart", 0);
			tmpMinuteOfTimeEnd = alarmPreferences.getInt("schedule1MinuteTimeEnd", 0);
			tmpHourOfTimeEnd = alarmPreferences.getInt("schedule1HourTimeEnd", 0);
			tmpAllDate = "";
			tmpAllTimeStart = "";
			tmpAllTimeEnd = "";
			// Day and month below 10 get a leading zero and the year is appended as stored.
			// Example: day 5, month 3 gives "05-03-" followed by the year.
			if (tmpDayOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpDayOfDate) + "-";
			if (tmpMonthOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpMonthOfDate) + "-" + String.valueOf(tmpYearOfDate);
			// Start and end times are "HH:mm". Example: hour 7, minute 5 gives "07:05". Values of
			// 10 or more are not padded or cut.
			if (tmpHourOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpHourOfTimeStart) + ":";
			if (tmpMinuteOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpMinuteOfTimeStart);
			if (tmpHourOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpHourOfTimeEnd) + ":";
			if (tmpMinuteOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpMinuteOfTimeEnd);
			scheduleStartDate1.setText(tmpAllDate);
			scheduleStartTime1.setText(tmpAllTimeStart);
			scheduleEndTime1.setText(tmpAllTimeEnd);
			scheduleLayout1.setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(alarmPreferences.getString("iOnOffSchedule2", "-1")) != 1)
		{
			scheduleLayout2.setVisibility(View.GONE);
		}
		else
		{
			tmpYearOfDate = alarmPreferences.getInt("schedule2Year", 0);
			tmpMonthOfDate = alarmPreferences.getInt("schedule2Month", 0);
			tmpDayOfDate = alarmPreferences.getInt("schedule2Day", 0);
			tmpMinuteOfTimeStart = alarmPreferences.getInt("schedule2MinuteTimeStart", 0);
			tmpHourOfTimeStart = alarmPreferences.getInt("schedule2HourTimeStart", 0);
			tmpMinuteOfTimeEnd = alarmPreferences.getInt("schedule2MinuteTimeEnd", 0);
			tmpHourOfTimeEnd = alarmPreferences.getInt("schedule2HourTimeEnd", 0);
			tmpAllDate = "";
			tmpAllTimeStart = "";
			tmpAllTimeEnd = "";
			if (tmpDayOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpDayOfDate) + "-";
			if (tmpMonthOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpMonthOfDate) + "-" + String.valueOf(tmpYearOfDate);
			if (tmpHourOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpHourOfTimeStart) + ":";
			if (tmpMinuteOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpMinuteOfTimeStart);
			if (tmpHourOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpHourOfTimeEnd) + ":";
			if (tmpMinuteOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpMinuteOfTimeEnd);
			scheduleStartDate2.setText(tmpAllDate);
			scheduleStartTime2.setText(tmpAllTimeStart);
			scheduleEndTime2.setText(tmpAllTimeEnd);
			scheduleLayout2.setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(alarmPreferences.getString("iOnOffSchedule3", "-1")) != 1)
		{
			scheduleLayout3.setVisibility(View.GONE);
		}
		else
		{
			tmpYearOfDate = alarmPreferences.getInt("schedule3Year", 0);
			tmpMonthOfDate = alarmPreferences.getInt("schedule3Month", 0);
			tmpDayOfDate = alarmPreferences.getInt("schedule3Day", 0);
			tmpMinuteOfTimeStart = alarmPreferences.getInt("schedule3MinuteTimeStart", 0);
			tmpHourOfTimeStart = alarmPreferences.getInt("schedule3HourTimeStart", 0);
			tmpMinuteOfTimeEnd = alarmPreferences.getInt("schedule3MinuteTimeEnd", 0);
			tmpHourOfTimeEnd = alarmPreferences.getInt("schedule3HourTimeEnd", 0);
			tmpAllDate = "";
			tmpAllTimeStart = "";
			tmpAllTimeEnd = "";
			if (tmpDayOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpDayOfDate) + "-";
			if (tmpMonthOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpMonthOfDate) + "-" + String.valueOf(tmpYearOfDate);
			if (tmpHourOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpHourOfTimeStart) + ":";
			if (tmpMinuteOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpMinuteOfTimeStart);
			if (tmpHourOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpHourOfTimeEnd) + ":";
			if (tmpMinuteOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpMinuteOfTimeEnd);
			scheduleStartDate3.setText(tmpAllDate);
			scheduleStartTime3.setText(tmpAllTimeStart);
			scheduleEndTime3.setText(tmpAllTimeEnd);
			scheduleLayout3.setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(alarmPreferences.getString("iOnOffSchedule4", "-1")) != 1)
		{
			scheduleLayout4.setVisibility(View.GONE);
		}
		else
		{
			tmpYearOfDate = alarmPreferences.getInt("schedule4Year", 0);
			tmpMonthOfDate = alarmPreferences.getInt("schedule4Month", 0);
			tmpDayOfDate = alarmPreferences.getInt("schedule4Day", 0);
			tmpMinuteOfTimeStart = alarmPreferences.getInt("schedule4MinuteTimeStart", 0);
			tmpHourOfTimeStart = alarmPreferences.getInt("schedule4HourTimeStart", 0);
			tmpMinuteOfTimeEnd = alarmPreferences.getInt("schedule4MinuteTimeEnd", 0);
			tmpHourOfTimeEnd = alarmPreferences.getInt("schedule4HourTimeEnd", 0);
			tmpAllDate = "";
			tmpAllTimeStart = "";
			tmpAllTimeEnd = "";
			if (tmpDayOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpDayOfDate) + "-";
			if (tmpMonthOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpMonthOfDate) + "-" + String.valueOf(tmpYearOfDate);
			if (tmpHourOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpHourOfTimeStart) + ":";
			if (tmpMinuteOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpMinuteOfTimeStart);
			if (tmpHourOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpHourOfTimeEnd) + ":";
			if (tmpMinuteOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpMinuteOfTimeEnd);
			scheduleStartDate4.setText(tmpAllDate);
			scheduleStartTime4.setText(tmpAllTimeStart);
			scheduleEndTime4.setText(tmpAllTimeEnd);
			scheduleLayout4.setVisibility(View.VISIBLE);
		}
		if (Integer.valueOf(alarmPreferences.getString("iOnOffSchedule5", "-1")) != 1)
		{
			scheduleLayout5.setVisibility(View.GONE);
		}
		else
		{
			tmpYearOfDate = alarmPreferences.getInt("schedule5Year", 0);
			tmpMonthOfDate = alarmPreferences.getInt("schedule5Month", 0);
			tmpDayOfDate = alarmPreferences.getInt("schedule5Day", 0);
			tmpMinuteOfTimeStart = alarmPreferences.getInt("schedule5MinuteTimeStart", 0);
			tmpHourOfTimeStart = alarmPreferences.getInt("schedule5HourTimeStart", 0);
			tmpMinuteOfTimeEnd = alarmPreferences.getInt("schedule5MinuteTimeEnd", 0);
			tmpHourOfTimeEnd = alarmPreferences.getInt("schedule5HourTimeEnd", 0);
			tmpAllDate = "";
			tmpAllTimeStart = "";
			tmpAllTimeEnd = "";
			if (tmpDayOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpDayOfDate) + "-";
			if (tmpMonthOfDate < 10)
				tmpAllDate = tmpAllDate + "0";
			tmpAllDate = tmpAllDate + String.valueOf(tmpMonthOfDate) + "-" + String.valueOf(tmpYearOfDate);
			if (tmpHourOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpHourOfTimeStart) + ":";
			if (tmpMinuteOfTimeStart < 10)
				tmpAllTimeStart = tmpAllTimeStart + "0";
			tmpAllTimeStart = tmpAllTimeStart + String.valueOf(tmpMinuteOfTimeStart);
			if (tmpHourOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpHourOfTimeEnd) + ":";
			if (tmpMinuteOfTimeEnd < 10)
				tmpAllTimeEnd = tmpAllTimeEnd + "0";
			tmpAllTimeEnd = tmpAllTimeEnd + String.valueOf(tmpMinuteOfTimeEnd);
			scheduleStartDate5.setText(tmpAllDate);
			scheduleStartTime5.setText(tmpAllTimeStart);
			scheduleEndTime5.setText(tmpAllTimeEnd);
			scheduleLayout5.setVisibility(View.VISIBLE);
		}
	}

	private void deleteSchedule(int tmpCurrentSedule)
	{
		if (tmpCurrentSedule > 0)
		{
			// Deleting only sets the flag to "0". The stored date and time keys stay, and
			// loadSchedule hides any slot whose flag is not 1.
			alarmPreferences.edit().putString("iOnOffSchedule" + String.valueOf(tmpCurrentSedule), "0").commit();
			updateSchedule(HideRecordAlarm.this);
		}
	}

	private void newSchedule()
	{
		int tmpCurrentRead = -1;

		int tmpOnOff;
		// pick the first free schedule slot
		for (int i = 1; i <= 5; i++)
		{
			// A slot counts as free unless its flag is exactly "1". A missing key ("-1") and a
			// deleted slot ("0") are both reused. Example: flags 1,1,0,… picks slot 3.
			tmpOnOff = Integer.valueOf(alarmPreferences.getString("iOnOffSchedule" + String.valueOf(i), "-1"));
			if (tmpOnOff != 1)
			{
				tmpCurrentRead = i;
				break;
			}
		}
		// No free slot among 1 to 5 means all five are in use. iCurrentRead then stays at the -1
		// set by the caller.
		if (tmpCurrentRead > 0)
		{
			iCurrentRead = tmpCurrentRead;
			readSchedule(tmpCurrentRead);
		}
		else
		{
			Toast.makeText(HideRecordAlarm.this, getString(R.string.alarm_add_shedule_max), Toast.LENGTH_LONG).show();
		}
	}

	private void readSchedule(int tmpCurrentSchedule)
	{
		// The slot number (1 to 5) is stored before the editor starts, so it can be read there
		// through getCurrentRead.
		iCurrentRead = tmpCurrentSchedule;
		Intent intent = new Intent(this, ActivityAlarmAddSchedule.class);
		this.startActivity(intent);
	}

	private void startTimerAlarmManager()
	{
		loadPreferences();
		// A timer of 00:00:00 schedules nothing and leaves any existing alarm in place.
		if (alarmTimerHer + alarmTimerMin + alarmTimerSec > 0)
		{
			if (tmpAM != null)
			{
				// cancel() only matches a PendingIntent with the same request code (0) and the
				// same Intent target. This call, the ones in stopTimerAlarmManager and
				// remoteCloseServiceAlarmMain, and the one that schedules the alarm must stay
				// identical or the old alarm keeps firing.
				tmpAM.cancel(PendingIntent.getService(HideRecordAlarm.this, 0, new Intent(HideRecordAlarm.this, ServiceAlarmMain.class),
						PendingIntent.FLAG_UPDATE_CURRENT));
				tmpAM = null;
			}
			try
			{
				senderAlarmTimerSender = PendingIntent.getService(this, 0, new Intent(this, ServiceAlarmMain.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
				tmpAM = (AlarmManager) getSystemService(ALARM_SERVICE);
				// Fires ServiceAlarmMain right away and then every 1000 ms on the elapsed-time
				// clock, waking the device if it sleeps. The timer runs as repeated service
				// starts, not as one alarm at the end.
				tmpAM.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000L, senderAlarmTimerSender);
			}
			catch (Exception e)
			{
				myToast("Timer error!");
			}
		}
	}

	private void stopTimerAlarmManager()
	{
		// tmpAM is lost with a process restart while the alarm still fires, so it is fetched again.
		if (tmpAM == null) tmpAM = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (tmpAM != null)
		{
			tmpAM.cancel(PendingIntent.getService(HideRecordAlarm.this, 0, new Intent(HideRecordAlarm.this, ServiceAlarmMain.class),
					PendingIntent.FLAG_UPDATE_CURRENT));
			tmpAM = null;
		}
		// Cancelling the alarm only prevents future starts; stopService also ends an instance that
		// is already running.
		stopService(new Intent(HideRecordAlarm.this, ServiceAlarmMain.class));
	}

	private void clearAlarmTimer()
	{
		alarmTimerHer = 0;
		alarmTimerMin = 0;
		alarmTimerSec = 0;
		alarmPreferences.edit().putString("alarmTimerSec", "0").commit();
		alarmPreferences.edit().putString("alarmTimerMin", "0").commit();
		alarmPreferences.edit().putString("alarmTimerHer", "0").commit();
		loadPreferences();
	}

	public static void updateSchedule(Context ctx)
	{
		try
		{
			loadSchedule(ctx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setAlarmTimer()
	{
		newAlarmTimerHer = alarmTimerHer;
		newAlarmTimerMin = alarmTimerMin;
		showDialog(TIME_DIALOG_ID);
	}

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener listenerAlarmTimer = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			final int hourOfDay_tmp = hourOfDay;
			final int minute_tmp = minute;
			Handler handlerStart = new Handler();
			Runnable runnableStart = new Runnable() {
				@Override
				public void run()
				{
					alarmTimerHer = hourOfDay_tmp;
					alarmTimerMin = minute_tmp;
					alarmPreferences.edit().putString("alarmTimerHer", String.valueOf(alarmTimerHer)).commit();
					alarmPreferences.edit().putString("alarmTimerMin", String.valueOf(alarmTimerMin)).commit();
					// The picker only yields hours and minutes, so seconds always restart at zero.
					alarmPreferences.edit().putString("alarmTimerSec", "0").commit();
					startTimerAlarmManager();
				}
			};
			// When a timer is already scheduled, it is stopped first and the restart waits one
			// second. Otherwise the new values are applied on the next pass of the message loop.
			if (tmpAM != null)
			{
				stopTimerAlarmManager();
				handlerStart.postDelayed(runnableStart, 1000);
			}
			else
			{
				handlerStart.post(runnableStart);
			}
		}
	};

	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
			case TIME_DIALOG_ID:
				// true selects 24-hour mode, so the hour is 0 to 23.
				dialog = new TimePickerDialog(this, listenerAlarmTimer, newAlarmTimerHer, newAlarmTimerMin, true);
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	// The dialog is created once and then reused, so it is set to the current timer each time.
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if (id == TIME_DIALOG_ID)
			((TimePickerDialog) dialog).updateTime(newAlarmTimerHer, newAlarmTimerMin);
	}

	/**
	 * Static so other components can stop the timer without an activity instance. The alarm is
	 * cancelled even when tmpAM was lost with a process restart.
	 */
	public static void remoteCloseServiceAlarmMain(Context ctx)
	{
		ctx.stopService(new Intent(ctx, ServiceAlarmMain.class));
		if (tmpAM == null) tmpAM = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (tmpAM != null)
		{
			tmpAM.cancel(PendingIntent.getService(ctx, 0, new Intent(ctx, ServiceAlarmMain.class), PendingIntent.FLAG_UPDATE_CURRENT));
			tmpAM = null;
		}
	}

	private void deleteCurrentSchedule(final int position)
	{
		DialogInterface.OnClickListener yesDeleteFile = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which)
			{
				deleteSchedule(position);
			}
		};

		DialogInterface.OnClickListener noDeleteFile = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which)
			{
			}
		};
		// Only "Yes" deletes; "No" just closes the dialog.
		new AlertDialog.Builder(HideRecordAlarm.this).setTitle(getString(R.string.scheduleTextDeleteTitle))
				.setMessage(getString(R.string.scheduleTextDeleteMessage)).setPositiveButton("Yes", yesDeleteFile).setNegativeButton("No", noDeleteFile)
				.show();
	}

	public void onResume()
	{
		// Stores 2 under "currentTab" every time this screen comes to the front.
		alarmPreferences.edit().putInt("currentTab", 2).commit();
		super.onResume();
	}

	public static void setTextTimerAlarmTimer(String tmpNewText)
	{
		if (boolStartActivity)
			textAlarmTimer.setText(tmpNewText);
	}

	public static int getAlarmTimerHer()
	{
		return alarmTimerHer;
	}

	public static int getAlarmTimerMin()
	{
		return alarmTimerMin;
	}

	public static int getAlarmTimerSec()
	{
		return alarmTimerSec;
	}

	public static int getCurrentRead()
	{
		return iCurrentRead;
	}

	public void myToast(String tmpStrToast)
	{
		if (HideRecordFree.boolShowToast())
			Toast.makeText(this, tmpStrToast, Toast.LENGTH_LONG).show();
	}

	public void onDestroy()
	{
		// The alarm is not cancelled on destroy. When it is still scheduled the user is told it
		// keeps running.
		if (tmpAM != null)
		{
			myToast(getString(R.string.continues_to_operate));
		}
		super.onDestroy();
	}
}

package com.cysavik.HideRecordFree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The record timer. AlarmManager starts it every second: the first start records from the
 * microphone into a Timer_ file, each start shows the time left, and when none is left the
 * service closes itself, which ends the recording.
 */
public class ServiceAlarmMain extends Service {
	private MediaRecorder recorder;
	private long recordStart;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (recorder == null) {
			recorder = startRecord(this, "Timer_");
			if (recorder == null) {
				HideRecordAlarm.remoteCloseServiceAlarmMain(this);
				return;
			}
			recordStart = SystemClock.elapsedRealtime();
			HideRecordAlarm.jobTimer = true;
		}
		long secondsLeft = HideRecordAlarm.getAlarmTimerHer() * 3600L + HideRecordAlarm.getAlarmTimerMin() * 60
				+ HideRecordAlarm.getAlarmTimerSec() - (SystemClock.elapsedRealtime() - recordStart) / 1000;
		if (secondsLeft > 0) {
			HideRecordAlarm.setTextTimerAlarmTimer(String.format("%02d:%02d:%02d", secondsLeft / 3600, secondsLeft / 60 % 60, secondsLeft % 60));
		} else {
			HideRecordAlarm.remoteCloseServiceAlarmMain(this);
		}
	}

	@Override
	public void onDestroy() {
		stopRecord(recorder);
		recorder = null;
		HideRecordAlarm.jobTimer = false;
		super.onDestroy();
	}

	/** Records the microphone into folderName + prefix + "yyyy-MM-dd_(HH-mm-ss).3gp"; null when it can't. */
	static MediaRecorder startRecord(Context ctx, String prefix) {
		new File(HideRecordShow.folderName).mkdirs();
		MediaRecorder newRecorder = new MediaRecorder();
		try {
			newRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			newRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			newRecorder.setOutputFile(HideRecordShow.folderName + prefix
					+ new SimpleDateFormat("yyyy-MM-dd_(HH-mm-ss)").format(new Date()) + ".3gp");
			newRecorder.prepare();
			newRecorder.start();
			return newRecorder;
		} catch (Exception e) {
			newRecorder.release();
			if (HideRecordFree.boolShowToast()) Toast.makeText(ctx, R.string.record_failed, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	static void stopRecord(MediaRecorder oldRecorder) {
		if (oldRecorder != null) {
			try {
				oldRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			oldRecorder.release();
		}
	}
}

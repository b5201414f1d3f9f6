/*
 * Bound service that keeps activity resume and pause counts from IActivityCounter calls and turns
 * them into a per-day foreground-seconds total stored in SharedPreferences. count() schedules one
 * shared timer task. Once per second, that task refreshes today's date key and adds one to its
 * stored value when resumes outnumber pauses. appFrontTime reads the value for the date set most
 * recently by onCreate or a tick. onDestroy cancels the task.
 */
package com.lannoria.www.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.melrevo.log.ZGLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityCounterService extends Service{
	
	private static final String TAG = "ZG_A_C";
	
	/**
	 * Static, so only one counting task exists across service instances; doCount cancels the
	 * previous one before replacing it.
	 */
	private static TimerTask counterTask;
	
	/**
	 * Volatile because binder threads write these counts and the timer thread reads them.
	 */
	private volatile int ACTIVITY_PAUSE_TIME = 0;
	private volatile int ACTIVITY_RESUME_TIME = 0;
	
	private volatile String today;
	
	private static final Timer timer = new Timer("Activity_Counter");
	private IActivityCounter.Stub counterStub = new IActivityCounter.Stub() {

		@Override
		public synchronized void activityPause() throws RemoteException {
			ACTIVITY_PAUSE_TIME ++;
			ZGLog.d(TAG, "activityPause time:" + ACTIVITY_PAUSE_TIME);
		}

		@Override
		public synchronized void activityResume() throws RemoteException {
			ACTIVITY_RESUME_TIME++;
			ZGLog.d(TAG, "activityResume time:" + ACTIVITY_RESUME_TIME);
		}

		@Override
		public synchronized void appendActivityEvent(String event, int times) throws RemoteException {
			ZGLog.d(TAG, "appendActivityEvent event:" + event + " time:" + times);
			// Event names other than "RESUME" and "PAUSE" change nothing. A null event throws
			// NullPointerException from the string switch.
			switch (event) {
			case "RESUME":
				ACTIVITY_RESUME_TIME += times;
				break;
			case "PAUSE":
				ACTIVITY_PAUSE_TIME += times;
				break;
			}
		}

		@Override
		public int appFrontTime() throws RemoteException {
			// Reads the key for the current date, refreshed on each tick. Before the first tick creates
			// timeSp, this returns 0.
			return timeSp == null ? 0 : timeSp.getInt(ActivityCounterService.this.today, 0);
		}
		
		@Override
		public void count() throws RemoteException {
			doCount();
		}
	};
	
	/**
	 * Created on the first tick that finds the app in front. Until then appFrontTime returns 0.
	 */
	private static SharedPreferences timeSp;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ZGLog.d(TAG, "ActivityCounterService create!");
		
		// Sets the date key so appFrontTime reads the right entry before any tick runs.
		today = getToday();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return counterStub;
	}
	
	@Override
	public void onDestroy() {
		if (counterTask != null)
			counterTask.cancel();
		super.onDestroy();
	}
	
	private synchronized void doCount(){
		// adds one second to today's front time while more resumes than pauses were seen
		if (counterTask != null)
			counterTask.cancel();
		counterTask = new TimerTask() {
			@Override
			public void run() {
				today = getToday();
				if (ACTIVITY_RESUME_TIME > ACTIVITY_PAUSE_TIME){
					if (timeSp == null)
						timeSp = getApplicationContext().getSharedPreferences("ZG_AA_STATISTICS", Context.MODE_PRIVATE);
					// For example, with resume 3 and pause 2 at a tick, today's stored value goes
					// from 5 to 6.
					int timeTotal = timeSp.getInt(today, 0);
					timeSp.edit().putInt(today, timeTotal+1).apply();
				} else {
					ZGLog.d(TAG, "app not in front!");
				}
			}
		};
		
		// First run after 1000 ms, then every 1000 ms with fixed delay. Repeated count() calls
		// restart the schedule instead of stacking tasks.
		timer.schedule(counterTask, 1000, 1000);
	}
	
	public String getToday(){
		// A new formatter on each call means no SimpleDateFormat instance is shared between the
		// binder and timer threads. Uses the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(Calendar.getInstance().getTime());
	}
}

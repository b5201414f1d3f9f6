/*
 * Client-side singleton that binds to ActivityCounterService and relays activity pause and resume
 * counts, extra events, the timer start and the front-time query through the IActivityCounter
 * binder. init must be called first. Until onServiceConnected stores the interface, pause and
 * resume calls are only tallied in static counters. On connection those tallies are sent as
 * "RESUME" and "PAUSE" events and then reset. While the service is unavailable,
 * appendActivityEvent and count do nothing and appFrontTime returns 0.
 */
package com.lannoria.www.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.melrevo.log.ZGLog;

public class ActivityCounter {
	private static String TAG = "ACTIVITY_COUNTER";
	
	private boolean isBindSucceed = false;
	/**
	 * Interface from onServiceConnected; it is null before the connection and after a disconnect,
	 * and isServiceAvailable checks for that.
	 */
	IActivityCounter counter;
	
	/**
	 * Holder class, so the single instance is built on the first getInstance call, with class
	 * initialisation guarded by the JVM.
	 */
	private static class InnerClass{
		private final static ActivityCounter ins = new ActivityCounter();
	}
	
	public static ActivityCounter getInstance(){
		return InnerClass.ins;
	}
	
	ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			ZGLog.e(TAG, "onService disconnected");
			// With counter cleared, later pause and resume calls go back to the delayed counters.
			counter = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ZGLog.e(TAG, "onService connected");
			try {
				counter = IActivityCounter.Stub.asInterface(service);
				if (counter == null)
					return;
				// forward events recorded while the service was not yet connected
				if (DELAY_RESUMED_TIMES != 0){
					// For example, two resumes before the connection send ("RESUME", 2), which
					// adds 2 to the service's resume count in one call.
					counter.appendActivityEvent("RESUME", DELAY_RESUMED_TIMES);
					// The reset runs only after a successful send. If the call above throws, the
					// tally is kept for the next connection.
					DELAY_RESUMED_TIMES = 0;
				}
				
				if (DELAY_PAUSE_TIMES != 0){
					counter.appendActivityEvent("PAUSE", DELAY_PAUSE_TIMES);
					DELAY_PAUSE_TIMES = 0;
				}
			} catch (Exception e) {
				ZGLog.e(TAG, "onServiceConnected failed : " + e.getLocalizedMessage());
			}
		}
	};
	
	public void init(Context context){
		Intent intent = new Intent(context, ActivityCounterService.class);
		// A false result keeps isServiceAvailable false until init is called again, even if a
		// connection later arrives.
		isBindSucceed = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
	}
	
	/**
	 * Static, so tallies from every caller are pooled until the replay in onServiceConnected.
	 */
	private static int DELAY_PAUSE_TIMES = 0;
	public void activityPause(){
		if (isServiceAvailable()){
			try {
				counter.activityPause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			DELAY_PAUSE_TIMES++;
		}
	}
	
	private static int DELAY_RESUMED_TIMES = 0;
	public void activityResume(){
		if (isServiceAvailable()){
			try {
				counter.activityResume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			DELAY_RESUMED_TIMES++;
		}
	}
	
	/**
	 * Unlike pause and resume, nothing is kept while unavailable, so the event is lost.
	 */
	public void appendActivityEvent(String event, int times){
		if (isServiceAvailable()){
			try {
				counter.appendActivityEvent(event, times);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A result of 0 can mean no time was counted, no service, or a failed remote call.
	 */
	public int appFrontTime(){
		try {
			if (isServiceAvailable()){
				return counter.appFrontTime();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 开始计时，每秒计算一次
	 */
	public void count(){
		// If the service is not yet connected, no timer is started, so the caller must call again
		// after connecting.
		if (isServiceAvailable()){
			try {
				counter.count();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isServiceAvailable(){
		return isBindSucceed && (counter != null);
	}
	
	public void stopService(Context context){
		if (mServiceConnection != null){
			context.unbindService(mServiceConnection);
		}
	}
}

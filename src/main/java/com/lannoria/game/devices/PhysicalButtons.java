/*
 * Relays activity lifecycle moments and home-key presses to the engine as JNIEvent notifications
 * with empty payloads. After registerMonitor adds it to LifeCycleManager, each created activity
 * gets its own receiver for ACTION_CLOSE_SYSTEM_DIALOGS. A reason of homekey or recentapps sends
 * HOME_LEAVE_NOTIFY and sets isHomeKey. The next onResume sends HOME_BACK_NOTIFY once and clears
 * the flag, then sends RESUME_NOTIFY.
 */
package com.lannoria.game.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;

public class PhysicalButtons implements IActivityBase {

	private final Map<AppCompatActivity, HomeKeyReceiver> mReceivers = new HashMap<>();

	/**
	 * Shared by all receivers: a home press seen for any activity is reported by whichever
	 * activity resumes next.
	 */
	private boolean isHomeKey;

	public void registerMonitor(){
		LifeCycleManager.getInstance().registerActivityListener(this);
	}


	public static PhysicalButtons getInstance() {
		return InnerClass.ins;
	}

	@Override
	public void onCreate(AppCompatActivity activity) {
		// Each onCreate makes a new receiver, kept by its activity. onDestroy unregisters
		// the receiver that was registered with the given activity.
		HomeKeyReceiver receiver = new HomeKeyReceiver();
		mReceivers.put(activity, receiver);
		activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	public void onResume(AppCompatActivity activity) {
		// Example: home pressed gives HOME_LEAVE_NOTIFY; on return HOME_BACK_NOTIFY then
		// RESUME_NOTIFY; a resume without a home press sends only RESUME_NOTIFY.
		if(isHomeKey){
			isHomeKey = false;
			JNIEvent.onEvent(JNIEvent.HOME_BACK_NOTIFY, "");
		}
		JNIEvent.onEvent(JNIEvent.RESUME_NOTIFY, "");
	}

	@Override
	public void onPause(AppCompatActivity activity) {
		JNIEvent.onEvent(JNIEvent.PAUSE_NOTIFY, "");
	}

	@Override
	public void onStop(AppCompatActivity activity) {
		JNIEvent.onEvent(JNIEvent.STOP_NOTIFY, "");
	}

	@Override
	public void onDestroy(AppCompatActivity activity) {
		// remove returns null for an activity that onCreate never saw, in which case nothing is
		// unregistered.
		HomeKeyReceiver receiver = mReceivers.remove(activity);
		if (null != receiver) {
			activity.unregisterReceiver(receiver);
		}
	}

	class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				ZGLog.d("keymon", "-HomeKeyReceiver-- " + reason);
				// Broadcasts without a reason extra, or with any other reason, send nothing.
				if (reason != null) {
					if (reason.equals("homekey") || reason.equals("recentapps")) {
						ZGLog.d("keymon", "---是home键嗷");
						JNIEvent.onEvent(JNIEvent.HOME_LEAVE_NOTIFY, "");
						isHomeKey = true;
					}
				}
			}

		}
	}

	/**
	 * Holder idiom: the single instance is created on the first getInstance call.
	 */
	private static class InnerClass {
		private static final PhysicalButtons ins = new PhysicalButtons();
	}

}

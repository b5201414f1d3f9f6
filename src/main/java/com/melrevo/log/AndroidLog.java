/*
 * Implements ILog by forwarding each level method to the matching android.util.Log call, gated on
 * one flag that openDebug sets; until then every call returns without logging.
 */
package com.melrevo.log;

public class AndroidLog implements ILog {
    /**
     * Starts false and is only ever set true, so once opened, debug output cannot be turned off
     * through this class.
     */
    private boolean mDebugModle = false;

	/**
	 * ZGLog.setDebugModel calls this when initApp finds the marker file.
	 */
	@Override
	public void openDebug() {
		mDebugModle = true;
	}
	@Override
	public void v(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.v(tag, msg);
	}

	@Override
	public void v(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.v(tag, msg, tr);
	}

	@Override
	public void d(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.d(tag, msg);
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.d(tag, msg, tr);
	}

	@Override
	public void i(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.i(tag, msg);
	}

	@Override
	public void i(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.i(tag, msg, tr);
	}

	@Override
	public void w(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.w(tag, msg);
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.w(tag, msg, tr);
	}

	@Override
	public void e(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.e(tag, msg);
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.e(tag, msg, tr);
	}

	/**
	 * Both z overloads reuse Log.e, so their messages show in logcat at error priority, with the
	 * same level as e.
	 */
	@Override
	public void z(String tag, String msg) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.e(tag, msg);
	}

	@Override
	public void z(String tag, String msg, Throwable tr) {
		if (!mDebugModle) {
			return;
		}
		android.util.Log.e(tag, msg, tr);
	}
}

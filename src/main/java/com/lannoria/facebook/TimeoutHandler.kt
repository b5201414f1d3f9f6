/*
 * Delays a login action until a Facebook profile arrives on the event bus, for at most 3000 ms.
 * startTimeout runs the action immediately if a profile already exists; otherwise it posts a
 * timeout on the main looper and subscribes a sticky observer. Whichever fires first runs the
 * action and clears timeoutRunnable, so the other finds nothing to run. All state lives in this
 * singleton, so a new call replaces the pending action and observer. Both paths report the wait as
 * an event.
 */
package com.lannoria.facebook

import android.os.Handler
import android.os.Looper
import com.facebook.Profile
import com.jeremyliao.liveeventbus.LiveEventBus
import androidx.lifecycle.Observer
import com.lannoria.www.report.ReportConstant
import com.lannoria.www.report.ReportManager
import com.melrevo.log.ZGLog

object TimeoutHandler {

    private const val TAG = "FACEBOOK_LOGIN"

    //声明Handler，运行在主线程中
    private val timeoutHandler = Handler(Looper.getMainLooper())

    private var timeoutRunnable: Runnable? = null
    private var realRunnable : Runnable? = null
    private var profileObserver: Observer<Any>? = null

    private const val TIMEOUT_MS = 3000L // 3 seconds

    private var startTime = 0L

    fun startTimeout(runnable: Runnable) {
        val currentProfile = Profile.getCurrentProfile()
        if(currentProfile != null) {
            ZGLog.d(TAG, "已经有Profile 直接执行登录")
            runnable.run()
        } else {
            realRunnable = runnable
            // 当profile不存在时才执行
            timeoutRunnable = Runnable {
                ZGLog.d(TAG, "已超时3s 直接执行登录")
                // Cleared before running so a later profile arrival, through cancelTimeout, does
                // not run the action a second time.
                timeoutRunnable = null
                realRunnable?.run()

                // 上报超时
                ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET,
                    ReportConstant.THIRD_BEHAVIOR,
                    "facebook#profile#timeout${TIMEOUT_MS}", null, false)
            }

            startTime = System.currentTimeMillis()
            timeoutHandler.postDelayed(timeoutRunnable!!, TIMEOUT_MS)

            // Removes the observer from an earlier call so only one observer stays subscribed on
            // this key.
            profileObserver?.let { LiveEventBus.get<Any>("onGetFacebookProfileResult").removeObserver(it) }
            // Being sticky, it also receives a profile posted before it subscribed; it stays
            // registered afterwards, and later posts only reach cancelTimeout.
            LiveEventBus.get<Any>("onGetFacebookProfileResult").observeStickyForever(Observer<Any> {
                // Elapsed time since the timeout was posted; for example a profile arriving 1200
                // ms later reports "facebook#profile#timeout1200".
                val timeCost = System.currentTimeMillis() - startTime
                ZGLog.d(TAG, "收到Profile结果 执行登录 耗时:$timeCost")

                // 上报耗时
                ReportManager.getInstance().eventReport(ReportConstant.START_APP_SET,
                    ReportConstant.THIRD_BEHAVIOR,
                    "facebook#profile#timeout$timeCost", null, false)

                cancelTimeout()
            }.also { profileObserver = it })
        }
    }

    private fun cancelTimeout() {
        // Runs the action only while a timeout is still pending, which keeps it to at most one run
        // per startTimeout call.
        timeoutRunnable?.let {
            timeoutHandler.removeCallbacks(it)
            timeoutRunnable = null
            realRunnable?.run()
        }
    }
}

/*
 * Moves work to the main thread, to one shared background looper thread, or to a fixed pool of
 * four daemon threads. Both Handlers are created lazily under the class lock. Work-thread tasks
 * run one at a time in posting order and can be delayed or removed. Pool tasks run in parallel and
 * cannot be removed once queued.
 */
package com.melrevo.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程切换：主线程、单个工作线程（可延时/移除）、线程池
 */
public class ThreadUtils {

    private static Handler sMainHandler;
    private static Handler sWorkHandler;
    private static final AtomicInteger sCount = new AtomicInteger();

    // 有任务会阻塞等待数秒，所以用多线程的池
    private static final ExecutorService sPool = new ThreadPoolExecutor(4, 4,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        // Threads are named zg-pool-1, zg-pool-2 and so on, and are daemons so they do not keep
        // the process alive. The queue is unbounded, so tasks beyond four wait their turn, and
        // with core time-out idle threads end after 30 seconds.
        Thread t = new Thread(r, "zg-pool-" + sCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    static {
        ((ThreadPoolExecutor) sPool).allowCoreThreadTimeOut(true);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized Handler workHandler() {
        if (sWorkHandler == null) {
            // The HandlerThread is started once and never quit, so every runOnWorkThread call uses
            // this same thread.
            HandlerThread thread = new HandlerThread("zg-work");
            thread.setDaemon(true);
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    /**
     * 已在主线程时直接执行（调用方依赖同步返回的结果）
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the task finishes before this method returns; from any other thread
        // it is only queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Always posts, even when called on the main thread, so the task never runs inline.
            mainHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void runOnWorkThread(Runnable runnable) {
        if (runnable != null) {
            workHandler().post(runnable);
        }
    }

    public static void runOnWorkThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            workHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void removeOnWorkThread(Runnable runnable) {
        if (runnable != null) {
            // Removes only pending posts of this same Runnable instance; a task already running is
            // not stopped.
            workHandler().removeCallbacks(runnable);
        }
    }

    public static void executeRunnable(Runnable runnable) {
        if (runnable != null) {
            sPool.execute(runnable);
        }
    }
}

/*
 * Output contract for logging. Each level method comes as a pair, one with and one without a
 * Throwable, plus openDebug; the implementation decides where lines go.
 */
package com.melrevo.log;

// 日志输出实现（AndroidLog 或外部插件）
public interface ILog {

    void openDebug();

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void z(String tag, String msg);

    void z(String tag, String msg, Throwable tr);
}

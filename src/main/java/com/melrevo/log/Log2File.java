/*
 * Appends formatted log lines to one time-named file in the app's external cache directory, held
 * in a static field that init or setLogPath fills. Lines are UTF-8 with timestamp, level marker,
 * tag, caller file and line, then the message; nothing is written until the file exists.
 */
package com.melrevo.log;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 输出日志写到日志文件
public class Log2File {
	
	/**
	 * Null until init or setLogPath runs; while null, getLogPath throws NullPointerException and p
	 * writes nothing.
	 */
	private static File logFile ;
	
	// logFile的getter方法
	public static String getLogPath(){
		return logFile.getAbsolutePath();
	}

	// logFile的setter方法
	public static void setLogPath(File file) {
		logFile=file;
	}
	
	// init方法
	public static void init(Context con) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		String logName = dateFormat.format(now);
		
		// The name comes from the current time to the second, so a second init in the same second
		// reuses the existing file, while a later init starts a new one.
		logFile = new File(con.getExternalCacheDir(), logName+".log");
		if(!logFile.exists()){
			try {
				logFile.createNewFile();
				android.util.Log.d("ZGLog", "build file succeed!");
			} catch (IOException e) {
				android.util.Log.d("ZGLog", "build file failed!");
			}
		}
	}
	
	// 写日志方法（写log到硬盘上）
	public static void p(String level, String tag, String msg) {
		if(null!=logFile&&logFile.exists()){
			// Opening and closing the writer on each call means every line reaches the file before
			// p returns.
			try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
			               new FileOutputStream(logFile, true), "UTF-8"))) {
				String level_temp = "";
				// An unknown level leaves the marker empty; a null level makes the switch throw
				// NullPointerException, which is not caught here.
				switch (level) {
				case "v":
					level_temp = " V/";
					break;
				case "d":
					level_temp = " D/";
					break;
				case "i":
					level_temp = " I/";
					break;
				case "w":
					level_temp = " W/";
					break;
				case "e":
					level_temp = " E/";
					break;
				case "z":
					level_temp = " Z/";
					break;
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Date now = new Date();
				String logDate = dateFormat.format(now);
				// Date and marker are joined by two spaces here, so a "w" call with tag Net gives
				// "<time>  W/Net: [Caller.java:42] msg".
				out.write(logDate+ " " +level_temp + tag + ":" + getLineInfo() + msg);
				out.write("\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 写日志方法（写log到硬盘上）
	public static void p(String level, String tag, String msg, Throwable tr) {
		if (null != logFile && logFile.exists()) {
			try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(logFile, true), "UTF-8"))) {
				String level_temp = "";
				switch (level) {
				case "v":
					level_temp = " V/";
					break;
				case "d":
					level_temp = " D/";
					break;
				case "i":
					level_temp = " I/";
					break;
				case "w":
					level_temp = " W/";
					break;
				case "e":
					level_temp = " E/";
					break;
				case "z":
					level_temp = " Z/";
					break;
				}


				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Date now = new Date();
				String logDate = dateFormat.format(now);
				out.write(logDate+ level_temp + tag + ":" + getLineInfo() + msg);
				out.write("\n");

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				// Prints tr's full trace, then walks getCause and prints each cause's trace in
				// turn after it.
				tr.printStackTrace(pw);
				Throwable cause = tr.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				pw.close();
				String result = sw.toString();
				out.write(result);
				out.write("\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 返回调用者的文件名和行号（栈第3层为ZGLog的调用者）
	private static String getLineInfo(){
        // Index 0 is this method, 1 is p and 2 is the ZGLog level method, so 3 is the code that
        // called ZGLog; a shorter stack yields an empty string.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if(stackTrace.length > 3 && null!=stackTrace[3]){
        	StackTraceElement ste = stackTrace[3];
        	return " [" + ste.getFileName() + ":" + ste.getLineNumber() + "] ";
        }else{
        	return "";
        }
        
    }
}

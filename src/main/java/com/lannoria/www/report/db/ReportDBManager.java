/*
 * Stores pending report records in two SQLite tables and reads them back as packed upload strings.
 * The report_msg table holds eventId, subEventId and bills. getAllData packs its rows and saves
 * the first packed, last packed and last table row ids in the report_msg SharedPreferences, and
 * queryData reads report_end from there to tell already packed rows from new ones. The
 * new_form_report_msg table is filled by addDataNew from '@@@'-separated, '|'-split records and
 * drained by getDBReportMsg in that same format. All access goes through the reference-counted
 * openDatabase/closeDatabase pair on one shared handle owned by a lazily built singleton.
 */
package com.lannoria.www.report.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannoria.www.zgsdk.ZGSDKBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportDBManager {
	/**
	 * SharePreference名字
	 */
	public static final String SP_NAME = "report_msg";
	
	private static Context mContext;
	private static ReportDBHelper mDatabaseHelper;
	// 数据库对象
	private SQLiteDatabase mDatabase;
	// 该对象可以保证当多个线程访问,或者在一个线程中多次打开数据库时，数据库还是只有一个打开引用
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private ReportDBManager() {
		// Runs once, on the first getInstance call, because the holder class below is initialised
		// lazily; an exception thrown here surfaces as an initialisation error of that holder
		// class.
		mContext = ZGSDKBase.getInstance().getApplicationContext();
		mDatabaseHelper =  new ReportDBHelper(mContext);
	}

	/**
	 * 数据库对象单例 DatabaseManager
	 */
	private static class InnerClass {
		private static final ReportDBManager ins = new ReportDBManager();
	}

	/**
	 * 获取对象，数据库对象单例 DatabaseManager
	 * 
	 * @return
	 */
	public synchronized static ReportDBManager getInstance() {
		return InnerClass.ins;
	}
	
	/**
	 * 查找db里没有上报的记录件以字符串形式返回
	 * 
	 * @return
	 */
	public String getAllData() {
		// report_first, report_end and report_mount, written below, live in this preferences file;
		// queryData reads report_end back from it.
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		boolean setFirst = true;              // 计算上报数
		StringBuilder resultSb = new StringBuilder();
		
		SQLiteDatabase db;
		Cursor cursor;
		try {
			db = openDatabase();
			cursor = db.query("report_msg", new String[] {"_id","eventId", "subEventId", "bills" }, null,null, null, null, null);
			while (cursor.moveToNext()) {
				// 1. 将数据取出
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
				int subEventId = cursor.getInt(cursor.getColumnIndex("subEventId"));
				String bills = cursor.getString(cursor.getColumnIndex("bills"));

				// 2. 数据处理
				// 某一个event的bills超过100K,同时上报数据包大小不超过100K
				if (!TextUtils.isEmpty(bills)) {
					// Cuts bills at its middle '|' until it fits 102400 chars: with 7 separators
					// the key is (7+1)/2 = 4, so the fourth '|' and everything after it are
					// dropped, and the loop repeats on the shorter text. A long bills with no '|'
					// gives an empty map, so the lookup returns null, unboxing it throws, and the
					// catch ends the method with whatever was packed so far.
					while (bills.length() > 102400) {
						Map<Integer, Integer> map = getDataMap(bills, '|');
						bills = bills.substring(0,map.get((map.size() + 1) / 2));
					}
				}
				
				// 3. 将数据拼接在数据包上并记录是否上报和第一条记录时是否第一次上报
				if (setFirst) {
					setFirst = false;
					// commit writes synchronously; report_first is the _id of the first row packed
					// in this call.
					edit.putInt("report_first", _id).commit();
				}
				if (resultSb.length() != 0) {
					resultSb.append("@@@");
				}
				
				// Overwritten for every row, so after the loop report_end holds the _id of the
				// last row appended, including a row that pushed the package past the limit.
				edit.putInt("report_end", _id).commit();
				resultSb.append("eventId=").append(eventId).append("&").append("subEventId=")
						.append(subEventId).append("&").append("bills=").append(bills);

				// 4. 该数据包超过100K了
				if (resultSb.length() > 102400) {
					break;
				}
			}

			// moveToLast ignores where the loop stopped, so report_mount gets the _id of the
			// table's last row. This differs from report_end when the loop broke early.
			if (cursor.moveToLast()) {
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				edit.putInt("report_mount", _id).commit();
			}
			
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultSb.toString();
	}

	
	/**
	 * Packs new_form_report_msg rows as eventId|subEventId|gameId|time|bills joined by '@@@', the
	 * format addDataNew parses, and deletes each row right after appending it. Reading stops once
	 * the text exceeds length, so the last row taken can overshoot it; rows not reached stay in
	 * the table for the next call.
	 */
	public String getDBReportMsg(int length) {
		StringBuilder result = new StringBuilder();
		try {
			SQLiteDatabase db;
			Cursor cursor;
			db = openDatabase();
			cursor = db.query("new_form_report_msg", new String[] { "_id","eventId", "subEventId", "gameId",
																	"time", "bills" }, null, null, null, null, null);

			boolean setFirst = true; // 是否是第一次上报
			// 在db数据库里循环读出数据
			while (cursor.moveToNext()) {
				// 1. 将数据取出
				int gVids = -1;
				int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
				int subEventId = cursor.getInt(cursor.getColumnIndex("subEventId"));
				int gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
				int time = cursor.getInt(cursor.getColumnIndex("time"));
				String bills = cursor.getString(cursor.getColumnIndex("bills"));
				
				
				// 2. 数据处理并记录是否是第一次上报
				if (result.length() != 0) {
					result.append("@@@");
				}
				
				result.append(eventId).append("|").append(subEventId).append("|").append(gameId).append("|")
					  .append(time).append("|").append(bills);
				
				if (setFirst) {
					setFirst = false;
				}

				gVids = cursor.getInt(cursor.getColumnIndex("_id"));
				// Passing the same _id as both bounds deletes exactly that row.
				deleteDataByIdNew(gVids, gVids);
				
				// 3. 该数据包超过指定长度了
				if (result.length() > length) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the reference taken above is released even when a read fails.
			closeDatabase();
		}
		return result.toString();
	}

	/**
	 * 删除数据库的数据
	 * 
	 * @param eventId
	 * @param subEventId
	 */
	public void deleteData(int eventId, int subEventId) {
		try {
			SQLiteDatabase db = openDatabase();
			// Removes every row of that event pair, whether or not getAllData packed it.
			db.delete("report_msg", "eventId=? AND subEventId=?", new String[] {String.valueOf(eventId), String.valueOf(subEventId)});
			// 重置主键自增计数
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据库的数据
	 * 
	 * @param report_first
	 * @param report_end
	 */
	public void deleteDataById( int report_first, int report_end) {
		try {
			SQLiteDatabase db = openDatabase();
			// Bounds are widened by one because the clause is strict: first=3 and end=7 give _id>2
			// AND _id<8, deleting ids 3 through 7.
			db.delete("report_msg", "_id>? AND _id<?" , new String[] {String.valueOf(report_first -1), String.valueOf(report_end +1)});
			// 重置主键自增计数
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 删除新表上的数据
	 * 
	 * @param report_first
	 * @param report_end
	 */
	public void deleteDataByIdNew( int report_first, int report_end) {
		try {
			SQLiteDatabase db = openDatabase();
			db.delete("new_form_report_msg", "_id>? AND _id<?" , new String[] {String.valueOf(report_first -1), String.valueOf(report_end +1)});
			// 重置主键自增计数
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='new_form_report_msg'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向数据库添加一条数据
	 * 
	 * @param eventId
	 * @param subEventId
	 * @param bills
	 */
	public void addData(int eventId, int subEventId, String bills) {
		try {
			// 当数据大于100K是丢掉超过100K的数据
			while (bills.length() > 102400) { 
				Map<Integer, Integer> map = getDataMap(bills, '|');
				bills = bills.substring(0, map.get((map.size() + 1) / 2));
			}

			SQLiteDatabase db = openDatabase();
			// Removing the table's sqlite_sequence entry makes SQLite take the next _id from the
			// current largest _id, so ids freed by deleting the newest rows are reused.
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
			ContentValues values = new ContentValues();
			values.put("eventId", eventId);
			values.put("subEventId", subEventId);
			values.put("bills", bills);
			db.insert("report_msg", null, values);
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addDataNew(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}
		
		// A number that fails to parse throws to the empty catch, so later records are lost while
		// rows already inserted stay, since no transaction wraps the loop.
		try {
			SQLiteDatabase db = openDatabase();
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='new_form_report_msg'");

			String[] billsStrings = data.split("@@@");
			for (String string : billsStrings) {
				// The -1 limit keeps trailing empty fields, so a record ending in an empty bills
				// still yields five parts; records with any other count are skipped.
				String[] strings = string.split("\\|",-1);
				if (strings.length == 5) {
					int eventId = Integer.parseInt(strings[0]);
					int subEventId = Integer.parseInt(strings[1]);
					int gameId = Integer.parseInt(strings[2]);
					int time = Integer.parseInt(strings[3]);
					String bills = strings[4];
					// bills 长度不超过2560
					if (bills.length() <= 2560) {
						ContentValues values = new ContentValues();
						values.put("eventId", eventId);
						values.put("subEventId", subEventId);
						values.put("gameId", gameId);
						values.put("time", time);
						values.put("bills", bills);
						db.insert("new_form_report_msg", null, values);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * 记录分隔符的位置，键为第几个分隔符（从1开始），值为其下标
	 */
	private Map<Integer, Integer> getDataMap(String string, char ch) {
		// Keys run 1..n in order of appearance, so the map acts as a 1-based array of separator
		// indexes; for "a|b|c" it holds 1→1 and 2→3.
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		int index = 1;
		int length = string.length();
		for (int i = 0; i != length; i++) {
			if (ch == string.charAt(i)) {
				result.put(index++, i);
			}
		}
		return result;
	}

	/**
	 * 重新计数主键
	 */
	public void PrimaryKeyTo0() {
		try {
			SQLiteDatabase db = openDatabase();
			// Resets only report_msg's counter; new_form_report_msg is left as is.
			db.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取db里的数据，以字符串形式返回查找的对应的数据
	 * 
	 * @param eventId
	 * @param subEventId
	 * @return
	 */
	public String queryData(int eventId, int subEventId) {
		StringBuilder result = new StringBuilder();
		try {
			SQLiteDatabase db;
			Cursor cursor;
			db = openDatabase();
			cursor = db
					.query("report_msg", new String[] {"_id", "eventId", "subEventId", "bills" }, "eventId=? AND subEventId=?",
							new String[] { String.valueOf(eventId),String.valueOf(subEventId) }, null, null, null);

			boolean setFirst = true; // 是否是第一次上报
			// 在db数据库里循环读出数据
			// The unreported rows' bills are joined with "|", each row deleted once read. No
			// match returns "".
			while (cursor.moveToNext()) {
				// 1. 将数据取出
				String bills = cursor.getString(cursor.getColumnIndex("bills"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				
				// 2. 数据处理并记录是否是第一次上报
				// 当前数据还未上报。
				if (!(_id <= mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).getInt("report_end", 0))) {
					if (setFirst) {
						if (TextUtils.isEmpty(bills)) {
							result.append(" ");
						} else {
							result.append(bills);
						}
						setFirst = false;
					} else {
						result.append("|").append(bills);
					}
					// Each new row is deleted as it is read, so a repeat call returns only rows
					// added since.
					deleteDataById(_id, _id);
				} else {
					// 当前数据已经上报，不能重复上报，只能提示已上报。
					result.append("hasrecord");
				}
			}
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * 打开数据库连接
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// The first of nested opens fetches the writable handle; later ones reuse it and only
		// raise the count.
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		// If the shared handle was closed elsewhere, closeDatabase is repeated until the count
		// reaches zero, then one fresh reference is taken. With a count of 2 the drain goes 2→1
		// (false), then 1→0 (true), and the count ends at 1 with a new handle.
		if (!mDatabase.isOpen()) {
			while (closeDatabase()) {
			}
			// 重新打开数据库
			if (mOpenCounter.incrementAndGet() == 1) {
				mDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
		return mDatabase;
	}

	/**
	 * 关闭数据，当次数大于0没有关闭后不关闭数据库，当关闭数据库成功后返回true,没有关闭返回false<br>
	 * 
	 * @return boolean
	 */
	public synchronized boolean closeDatabase() {
		// Only the release that brings the count to zero closes the handle, so a caller that skips
		// its close keeps the database open for everyone.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			if (mDatabase != null && mDatabase.isOpen()) {
				mDatabase.close();
			}
			return true;
		} else {
			return false;
		}
	}

	public void onDestory() {
		// Releases one reference and drops the helper that openDatabase uses to get a handle.
		closeDatabase();
		mDatabaseHelper = null;
	}
}

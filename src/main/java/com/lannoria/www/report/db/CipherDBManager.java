/*
 * Keeps report records in an encrypted SQLCipher table and reads them back as "@@@"-joined
 * eventId|subEventId|gameId|time|bills strings. addDataNew parses that format into rows, and
 * getDBReportMsg rebuilds it, deleting each row as it is read. Every operation brackets its work
 * with openCipherDatabase and closeCipherDatabase, and a shared counter keeps one connection open
 * across nested calls until the outermost one closes. getInstance must be called before any other
 * method.
 */
package com.lannoria.www.report.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

class CipherDBManager {
    private ReportDBCipher mCipherDatabaseHelper;
    private SQLiteDatabase mCipherDatabase;
    /**
     * Number of outstanding opens; the connection is physically closed only when this drops to
     * zero.
     */
    private AtomicInteger mCipherOpenCounter = new AtomicInteger();
    private static Context mContext;
    private static CipherDBManager instance;

    /**
     * Only the first call loads the SQLCipher native libraries and creates the helper; later calls
     * ignore their context.
     */
    public static synchronized CipherDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new CipherDBManager();
            SQLiteDatabase.loadLibs(context);
            instance.mCipherDatabaseHelper = new ReportDBCipher(context.getApplicationContext());
            mContext = context.getApplicationContext();
        }

        return instance;
    }

    /**
     * length is a soft limit checked after each append, so the text can exceed it by one record.
     * Rows are deleted as they are read, before the caller sends anything.
     */
    public void getDBReportMsg(int length, StringBuilder stringBuilder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openCipherDatabase();

            cursor = db.query(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, new String[]{"_id", "eventId", "subEventId", "gameId", "time", "bills"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int event = cursor.getInt(cursor.getColumnIndex("eventId"));
                int sub_event = cursor.getInt(cursor.getColumnIndex("subEventId"));
                int gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                String bills = cursor.getString(cursor.getColumnIndex("bills"));

                // The separator goes only between records, and the builder may already hold text
                // from the caller.
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("@@@");
                }
                stringBuilder.append(event).append("|")
                        .append(sub_event).append("|")
                        .append(gameId).append("|")
                        .append(time).append("|")
                        .append(bills);

                // The nested open raises the counter to 2, so the cursor's connection stays open
                // through the delete.
                deleteDataByIdCipher(id, id);

                //超过指定长度后停止读取
                if (stringBuilder.length() > length) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeCipherDatabase();
        }

    }

    /**
     * delete data during specified range
     *
     * @param starId
     * @param endId
     */
    public void deleteDataByIdCipher(int starId, int endId) {
        try {
            SQLiteDatabase db = openCipherDatabase();
            // The exclusive bounds start-1 and end+1 make the range inclusive, so (id,id) deletes
            // one row. Removing the sqlite_sequence entry afterwards makes the next id max(_id)+1,
            // or 1 once the table is empty.
            db.delete(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, "_id>? AND _id<?", new String[]{String.valueOf(starId - 1), String.valueOf(endId + 1)});
            //重置自增id
            db.execSQL("DELETE FROM sqlite_sequence WHERE name='" + ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG + "'");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCipherDatabase();
        }
    }

    /**
     * add data into database
     *
     * @param data
     */
    public void addDataNew(String data) {
        // Empty input returns before the database is opened.
        if (TextUtils.isEmpty(data))
            return;
        try {
            SQLiteDatabase db = openCipherDatabase();
            //重置自增id
            db.execSQL("DELETE FROM sqlite_sequence WHERE name='" + ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG + "'");

            String[] datas = data.split("@@@");
            for (String oldData : datas) {
                // A limit of -1 keeps a trailing empty field, so "1|2|3|4|" gives five parts with
                // empty bills. Records without exactly five parts are skipped.
                String[] oldDataArray = oldData.split("\\|", -1);
                if (oldDataArray.length == 5) {
                    // A non-numeric field throws, and the catch stops the remaining records; rows
                    // already inserted stay, since there is no transaction.
                    int eventId = Integer.parseInt(oldDataArray[0]);
                    int subEventId = Integer.parseInt(oldDataArray[1]);
                    int gameId = Integer.parseInt(oldDataArray[2]);
                    int time = Integer.parseInt(oldDataArray[3]);
                    String bills = oldDataArray[4];
                    // A record whose bills exceed 2560 characters is dropped, not inserted.
                    if (bills.length() > 2560) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("eventId", eventId);
                    values.put("subEventId", subEventId);
                    values.put("gameId", gameId);
                    values.put("time", time);
                    values.put("bills", bills);
                    db.insert(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCipherDatabase();
        }

    }

    /**
     * 记录字符在字符串中出现的位置，键为出现次序（从1开始），值为下标
     *
     * @param s
     * @param fh
     */
    private Map<Integer, Integer> getDataMap(String s, char fh) {
        char[] c = s.toCharArray();
        int n = 1;
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i != c.length; ++i) {
            if (fh == c[i]) map.put(n++, i);
        }

        return map;
    }

    public synchronized SQLiteDatabase openCipherDatabase() {
        // Only the 0-to-1 transition opens the connection; the isOpen check below reopens one that
        // was closed elsewhere.
        if (mCipherOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mCipherDatabase = mCipherDatabaseHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        }
        if (!mCipherDatabase.isOpen()) {
            // Opening new database
            mCipherDatabase = mCipherDatabaseHelper.getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
        }
        return mCipherDatabase;
    }

    public synchronized boolean closeCipherDatabase() {
        boolean close = false;
        // Returns true only for the call that brings the counter to zero.
        if (mCipherOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mCipherDatabase != null && mCipherDatabase.isOpen()) {
                mCipherDatabase.close();
            }
            close = true;
        }
        return close;
    }

    /**
     * Releases one reference and clears the singleton, so the next getInstance builds a new
     * manager and helper.
     */
    public void onDestory() {
        closeCipherDatabase();
        mCipherDatabase = null;
        instance = null;
    }

}

/*
 * Stores report records in the encrypted table from ReportDBCipher through one process-wide
 * instance. insert parses a packed string of records into rows, and queryAll turns each row back
 * into the same pipe-separated form keyed by its _id. deleteDataByIdCipher removes an inclusive
 * _id range, so a caller can read rows and then delete the ids it read. Every operation pairs
 * openCipherDatabase with closeCipherDatabase in a finally block; the two share a reference count,
 * so one handle stays open while any operation is in flight and closes when the last one finishes.
 * Errors are printed and swallowed everywhere except in execSQL.
 */
package com.lannoria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

public class ReportDBOperator implements IReportDBOperator {
    private static ReportDBOperator instance;
    private static ReportDBCipher mCipherDatabaseHelper;
    private static Context mContext;
    /**
     * Number of operations currently holding the database; only the open and close methods below
     * change it, and both run under the instance lock.
     */
    private AtomicInteger mCipherOpenCounter = new AtomicInteger();
    /**
     * Shared handle given to every caller while the count is above zero.
     */
    private SQLiteDatabase mCipherDatabase;

    public static synchronized ReportDBOperator getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDBOperator();

            // Cipher
            SQLiteDatabase.loadLibs(context);
            // The native SQLCipher libraries are loaded just above, before the helper is built,
            // because SQLCipher needs them before any database opens. The helper and mContext both
            // take the application context, so these static fields don't hold on to the caller's
            // context.
            mCipherDatabaseHelper = new ReportDBCipher(context.getApplicationContext());

            mContext = context.getApplicationContext();
        }
        return instance;
    }

    public void init(Context context) {
        // intentionally empty.
    }

    /**
     * Closes through closeCipherDatabase, so the handle is closed only if that brings the count to
     * zero. Clearing instance makes the next getInstance build a new operator with a new helper.
     */
    public void release() {

        closeCipherDatabase();

        mCipherDatabase = null;

        instance = null;
    }

    @Override
    public void insert(BaseDBData<String> data) {
        String strBills = data.getData();
        // Null or empty input writes nothing and never opens the database.
        if (TextUtils.isEmpty(strBills)) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = openCipherDatabase();
            // 重置自增id
            String sql = "DELETE FROM sqlite_sequence WHERE name='"
                    + ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG + "'";
            // Deleting the table's sqlite_sequence row makes SQLite give the next row an _id one
            // above the largest _id present, or 1 if the table is empty, instead of continuing
            // from the highest id ever used.
            db.execSQL(sql);
            // Records are separated by @@@, and each must split into exactly five fields: eventId,
            // subEventId, gameId, time and the bill text.
            String[] parts = strBills.split("@@@");
            for (String part : parts) {
                // The -1 limit keeps trailing empty fields, so "7|0|12|100|" gives five fields
                // with an empty bill and is stored, while "7|0|12|100" gives four and is skipped.
                String[] item = part.split("\\|", -1);
                if (item.length != 5)
                    continue;
                // A non-numeric field throws NumberFormatException, which leaves the loop through
                // the catch below. Rows already inserted stay, because no transaction wraps them,
                // and the remaining records are not stored.
                int eventId = Integer.parseInt(item[0]);
                int subeventId = Integer.parseInt(item[1]);
                int gameId = Integer.parseInt(item[2]);
                int time = Integer.parseInt(item[3]);
                // The length check below counts characters, not bytes, so a bill of exactly 2560
                // characters is kept and one of 2561 is skipped.
                String bill = item[4];
                // 剔除大于2.5kb的单条数据
                if (bill.length() > 2560)
                    continue;
                ContentValues cv = new ContentValues();
                cv.put("eventId", eventId);
                cv.put("subEventId", subeventId);
                cv.put("gameId", gameId);
                cv.put("time", time);
                cv.put("bills", bill);
                db.insert(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, null, cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the open fails, which balances the increment openCipherDatabase makes
            // before it opens.
            closeCipherDatabase();
        }

    }

    @Override
    public void delete(BaseDBData<String> data) {
    }

    @Override
    public void update(BaseDBData<String> data) {
    }

    @Override
    public void sqlAction(int flag, Object... param) {
    }

    @Override
    public void deleteDataByIdCipher(int first, int last) {
        SQLiteDatabase db = null;
        try {
            db = openCipherDatabase();
            // The exclusive bounds first-1 and last+1 make the range inclusive: first=3 and last=5
            // become "_id>2 AND _id<6", which removes ids 3, 4 and 5. Nothing matches if first is
            // greater than last, and nothing matches when last is Integer.MAX_VALUE either,
            // because last+1 wraps to Integer.MIN_VALUE.
            db.delete(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, "_id>? AND _id<?", new String[]{
                    String.valueOf(first - 1), String.valueOf(last + 1)});
            // 清空id
            String sql = "DELETE FROM sqlite_sequence WHERE name='"
                    + ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG + "'";
            // Resetting the sequence after the delete lets new ids start one above the largest
            // remaining _id, or from 1 once the table is empty.
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCipherDatabase();
        }

    }

    @Override
    public List<BaseDBData<String>> queryAll() {
        List<BaseDBData<String>> list = new ArrayList<BaseDBData<String>>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openCipherDatabase();
            // No ordering is requested, so rows come back in whatever order SQLite returns them.
            cursor = db.query(ReportDBCipher.TABLE_NEW_FORM_REPORT_MSG, new String[]{"_id",
                    "eventId", "subEventId", "gameId", "time", "bills"}, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                int subeventId = cursor.getInt(cursor.getColumnIndex("subEventId"));
                int gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                String bill = cursor.getString(cursor.getColumnIndex("bills"));
                // Rebuilds the packed form that insert parses: eventId 7, subEventId 0, gameId 12,
                // time 100 and bill "x" give "7|0|12|100|x", which BaseDBData pairs with the row's
                // _id.
                String billData = eventId + "|" + subeventId + "|" + gameId + "|" + time + "|"
                        + bill;
                BaseDBData<String> data = new BaseDBData<String>(id, billData);
                list.add(data);
            }

        } catch (Exception e) {
            // A failure partway through returns the rows read so far instead of throwing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeCipherDatabase();
        }

        return list;
    }

    @Override
    public void execSQL(String str) {
        // Unlike the other operations this has no catch, so a failing statement's exception
        // reaches the caller after the finally has released the handle.
        try {
            openCipherDatabase().execSQL(str);
        } finally {
            closeCipherDatabase();
        }
    }

    /*
     * Cipher
     */
    public synchronized SQLiteDatabase openCipherDatabase() {

        // Only the first concurrent opener opens the database; later callers share the same
        // handle.
        if (mCipherOpenCounter.incrementAndGet() == 1) {
            mCipherDatabase = mCipherDatabaseHelper.getWritableDatabase("123");
        }

        // A handle found closed is reopened, so callers are not handed a closed database.
        if (!mCipherDatabase.isOpen()) {
            mCipherDatabase = mCipherDatabaseHelper.getWritableDatabase("123");
        }
        return mCipherDatabase;
    }

    public synchronized boolean closeCipherDatabase() {
        // Only the close that brings the count back to zero closes the handle and returns true.
        // Earlier closes return false and leave the handle open for the operations still running.
        if (mCipherOpenCounter.decrementAndGet() == 0) {

            // Closing database
            if (mCipherDatabase != null && mCipherDatabase.isOpen()) {
                mCipherDatabase.close();
            }
            return true;
        }
        return false;
    }
}

/*
 * SQLCipher open helper for the encrypted "basedb.db" at version 1, which holds the single report
 * table that CipherDBManager reads and writes.
 */
package com.lannoria.www.report.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

class ReportDBCipher extends SQLiteOpenHelper {
    /**
     * CipherDBManager uses this name for every query, insert and sqlite_sequence reset.
     */
    public static final String TABLE_NEW_FORM_REPORT_MSG = "new_form_report_msg";
    public ReportDBCipher(Context context) {
        super(context, "basedb.db", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        // The autoincrement _id is what deleteDataByIdCipher deletes by range, and it creates the
        // sqlite_sequence entry that CipherDBManager clears.
        db.execSQL("create table if not exists " + TABLE_NEW_FORM_REPORT_MSG + " (_id integer primary key autoincrement, "
                + "eventId integer, " + "subEventId integer, " + "gameId integer," + "time integer," + "bills text);");

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table, so all stored records are lost before it is
        // recreated.
        dropTable(sqLiteDatabase);
        createTable(sqLiteDatabase);
    }

    /**
     * Errors are swallowed so that onUpgrade still goes on to createTable.
     */
    public void dropTable(SQLiteDatabase db) {
        String drop_sql1 = "drop table if exists  " + TABLE_NEW_FORM_REPORT_MSG;
        try {
            db.execSQL(drop_sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

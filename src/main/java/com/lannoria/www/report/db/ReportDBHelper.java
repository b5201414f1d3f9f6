/*
 * Plain Android SQLite helper for "report.db" at version 1, with a three-column report_msg table
 * and a new_form_report_msg table whose columns match the encrypted one.
 */
package com.lannoria.www.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReportDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_REPORT_MSG = "report_msg";
    /**
     * Same name as the table in ReportDBCipher, but in a different database file, so the two
     * tables are separate.
     */
    public static final String TABLE_NEW_FORM_REPORT_MSG = "new_form_report_msg";

    public ReportDBHelper(Context context) {
        super(context, "report.db", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_REPORT_MSG + " (_id integer primary key autoincrement, "
                + "eventId integer, " + "subEventId integer, " + "bills text);");
        db.execSQL("create table if not exists " + TABLE_NEW_FORM_REPORT_MSG + " (_id integer primary key autoincrement, "
                + "eventId integer, " + "subEventId integer, " + "gameId integer," + "time integer," + "bills text);");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops both tables and their rows before recreating them.
        dropTable(sqLiteDatabase);
        createTable(sqLiteDatabase);
    }

    public void dropTable(SQLiteDatabase db) {
        String drop_sql = "drop table if exists  " + TABLE_REPORT_MSG;
        String drop_sql1 = "drop table if exists  " + TABLE_NEW_FORM_REPORT_MSG;
        // If the first drop throws, the second is skipped, and the surviving table is then kept by
        // createTable's "if not exists".
        try {
            db.execSQL(drop_sql);
            db.execSQL(drop_sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

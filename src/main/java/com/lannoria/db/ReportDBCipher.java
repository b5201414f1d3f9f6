/*
 * Opens an SQLCipher-encrypted database file named basedb.db at schema version 1 and defines its
 * one table of report rows: an autoincrement _id, integers for event, sub-event, game and time,
 * and a bills text. Creation and upgrade both end in createTable, but an upgrade drops the table
 * first, so any version bump discards every stored row.
 */
package com.lannoria.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ReportDBCipher extends SQLiteOpenHelper {

    public static final String TABLE_NEW_FORM_REPORT_MSG = "new_form_report_msg";

    public ReportDBCipher(Context context) {
        super(context, "basedb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int newVersion) {
        dropTable(database);
        createTable(database);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NEW_FORM_REPORT_MSG + " ("
                + "_id integer primary key autoincrement, "
                + "eventId integer, "
                + "subEventId integer, "
                + "gameId integer,"
                + "time integer,"
                + "bills text);");
    }

    /**
     * Public so callers can wipe the table; any error from the drop is printed and swallowed, so
     * the createTable that follows in onUpgrade still runs.
     */
    public void dropTable(SQLiteDatabase database) {
        try {
            database.execSQL("drop table if exists " + TABLE_NEW_FORM_REPORT_MSG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

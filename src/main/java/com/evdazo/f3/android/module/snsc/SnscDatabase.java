/*
 * Builds message table names per module and per user and creates such a table if it does not
 * exist; e.g. module 3 and uid 42 give sns_msg_3_42.
 */
package com.evdazo.f3.android.module.snsc;

import android.database.sqlite.SQLiteDatabase;

public class SnscDatabase {

    public static String getSNSMsgTableName(int moduleType, Object uid) {
        return "sns_msg_" + moduleType + "_" + uid;
    }

    public static void createSNSMsgTable(int moduleType, SQLiteDatabase db, int uid) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getSNSMsgTableName(moduleType, uid)
                + " (mid INTEGER PRIMARY KEY, cid INTEGER, istop INTEGER, content TEXT)");
    }
}

/*
 * Stores topic entities in a per-module, per-user SQLite table through DataBaseHelper and reads
 * them back a page at a time. Each entity is written whole as JSON into the content column. Its
 * mid, cid and istop are copied into their own columns so rows can be filtered and ordered without
 * parsing the JSON. Every method opens its own helper and closes it before returning, so calls
 * share no connection. The table named by SnscDatabase must already exist, because none of these
 * methods creates it.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SnsTopicListManager {
    /**
     * One Gson instance both writes and reads the content column, so stored JSON and parsed
     * entities use the same field mapping.
     */
    private static final Gson GSON = new Gson();

    public static void saveTopicListToDB(Context context, List<SnsTopicDetailsEntity> list, int moduleType, int uid, int cid) {
        DataBaseHelper helper = new DataBaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (SnsTopicDetailsEntity entity : list) {
            ContentValues values = new ContentValues();
            values.put("mid", entity.getMid());
            values.put("cid", cid);
            values.put("istop", entity.getIstop());
            values.put("content", GSON.toJson(entity));
            // replace removes any row that clashes on a unique key and inserts the new one. If the
            // table keys on mid, saving a stored topic overwrites it instead of duplicating it. An
            // empty list writes nothing.
            db.replace(SnscDatabase.getSNSMsgTableName(moduleType, uid), null, values);
        }
        helper.close();
    }

    public static void insertTopicToDB(Context context, SnsTopicDetailsEntity entity, int moduleType, int uid, int cid) {
        // List.of throws NullPointerException for a null entity, so inserting or updating a null
        // topic fails here.
        saveTopicListToDB(context, List.of(entity), moduleType, uid, cid);
    }

    public static void updateTopic(Context context, int moduleType, int uid, int cid, SnsTopicDetailsEntity entity) {
        saveTopicListToDB(context, List.of(entity), moduleType, uid, cid);
    }

    public static void deleteTopic(Context context, int moduleType, String uid, int cid, int mid) {
        DataBaseHelper helper = new DataBaseHelper(context);
        // Matches on both cid and mid, so a row is removed only from the given circle. This method
        // takes uid as a String, while the others take an int.
        helper.getWritableDatabase().delete(SnscDatabase.getSNSMsgTableName(moduleType, uid), "cid = ? AND mid = ?",
                new String[]{String.valueOf(cid), String.valueOf(mid)});
        helper.close();
    }

    public static List<SnsTopicDetailsEntity> getTopicPageListFromDB(Context context, int moduleType, int uid, int cid, int page, int pageSize) {
        List<SnsTopicDetailsEntity> list = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(SnscDatabase.getSNSMsgTableName(moduleType, uid), new String[]{"content"},
                "cid = ?", new String[]{String.valueOf(cid)}, null, null, "istop DESC, mid DESC", page * pageSize + "," + pageSize);
        while (cursor.moveToNext()) {
            // Only the content column is read, so each returned entity is rebuilt entirely from
            // its stored JSON.
            list.add(GSON.fromJson(cursor.getString(0), SnsTopicDetailsEntity.class));
        }
        cursor.close();
        helper.close();
        return list;
    }
}

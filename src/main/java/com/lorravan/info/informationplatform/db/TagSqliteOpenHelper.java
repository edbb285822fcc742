/*
 * Opens latest_tag.db, whose single latest_tag table stores, per auto-numbered row, a tag id, its
 * name and a timestamp, and is created on the first open.
 */
package com.lorravan.info.informationplatform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TagSqliteOpenHelper extends SQLiteOpenHelper{
    private static String name = "latest_tag.db";
    private static Integer version = 1;

    public TagSqliteOpenHelper(Context context){
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // SQLite gives bigint INTEGER affinity, so timestamp holds 64-bit values such as
        // millisecond times without overflow.
        String sql = "create table latest_tag(" +
                "id integer primary key autoincrement,tag_id integer,tag_name varchar(200),timestamp bigint)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }
}

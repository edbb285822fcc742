/*
 * Opens search_record.db, which holds one table of auto-numbered rows, each row storing a single
 * name string of up to 200 characters.
 */
package com.lorravan.info.informationplatform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存搜索历史记录
 */

public class SearchSqliteOpenHelper extends SQLiteOpenHelper {
    private static String name = "search_record.db";
    private static Integer version = 1;

    public SearchSqliteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * SQLiteOpenHelper calls this only when search_record.db does not exist yet, so editing this
     * statement alone leaves existing installs on the old table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table search_record(id integer primary key autoincrement,name varchar(200))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

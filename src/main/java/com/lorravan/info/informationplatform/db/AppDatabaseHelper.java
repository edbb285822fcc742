package com.lorravan.info.informationplatform.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the knowledge_table schema; onCreate only runs when lorravan.db does not exist yet.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {  //继承SQLiteOpenHelper 已经建立了 创建数据库和数据表的方法
    // 数据库名称
    private static final String dataBaseName = "lorravan.db";  //数据库名称
    // 数据库版本号
    private static final int version = 1;
    // 表名
    public static final String PERSON_INFO_TABLE = "knowledge_table";
    /**
     * Column name is spliced into the create statement below, so renaming it changes the schema
     * for new installs only.
     */
    public static final String knowledge_read_type = "read";//是否已读
    private static final String DB_CREATE_CONTACTS = "create table if not exists knowledge_table"
            + "(_id INTEGER primary key autoincrement,"
            + knowledge_read_type + " TEXT" + ")";//用来创建数据表

    @SuppressLint("NewApi")
    public AppDatabaseHelper(Context context) {
        // This five-argument constructor needs a newer API level, hence the suppressed lint check.
        super(context, dataBaseName, null, version, null);  //构造函数
    }

    @Override
    public void onCreate(SQLiteDatabase db) {  //重写onCreate方法 db是数据库 并写好了创建数据表的字段以及字段属性
        db.execSQL(DB_CREATE_CONTACTS);  //执行创建数据表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

/*
 * Opens each of three SQLiteOpenHelper subclasses on the test application context, writes rows,
 * and reads them back. This checks the table and column names the screens rely on, and the
 * ordering and text round-trips they expect.
 */
package com.lorravan.info.informationplatform.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables as the screens use them: read marks, recent tags, search history. */
@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readMarksAreFoundById() {
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AppDatabaseHelper.knowledge_read_type, "42");
        // The row is inserted through the helper's constants, but the queries below use the
        // literal names "knowledge_table" and "read". The test passes only if those constants hold
        // exactly these names.
        db.insert(AppDatabaseHelper.PERSON_INFO_TABLE, null, values);
        Cursor hit = db.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{"42"}, null, null, null, null);
        // The query matches "read" by equality, not by prefix, so "4" must not find the row stored
        // as "42".
        Cursor miss = db.query("knowledge_table", new String[]{"read"}, "read=?", new String[]{"4"}, null, null, null, null);
        assertTrue(hit.moveToFirst());
        assertFalse(miss.moveToFirst());
        db.close();
    }

    @Test
    public void latestTagsComeNewestFirst() {
        SQLiteDatabase db = new TagSqliteOpenHelper(context).getWritableDatabase();
        db.execSQL("insert into latest_tag(tag_id,tag_name,timestamp) values (?,?,?)", new Object[]{1, "old", 1000L});
        db.execSQL("insert into latest_tag(tag_id,tag_name,timestamp) values (?,?,?)", new Object[]{2, "new", 1500000000000L});
        // Ordering by timestamp descending puts 1500000000000 ahead of 1000, so the first row is
        // "new".
        Cursor cursor = db.rawQuery("select * from latest_tag order by timestamp desc", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("new", cursor.getString(cursor.getColumnIndex("tag_name")));
        assertEquals(1500000000000L, cursor.getLong(cursor.getColumnIndex("timestamp")));
        db.close();
    }

    @Test
    public void searchHistoryKeepsNames() {
        SQLiteDatabase db = new SearchSqliteOpenHelper(context).getWritableDatabase();
        db.execSQL("insert into search_record(name) values (?)", new Object[]{"直播"});
        Cursor cursor = db.rawQuery("select name from search_record", null);
        assertTrue(cursor.moveToFirst());
        // Checks that Chinese text comes back from the table unchanged.
        assertEquals("直播", cursor.getString(0));
        db.close();
    }
}

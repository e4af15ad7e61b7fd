/*
 * Stores event strings as rows of the "record" table and reads, counts and deletes them by row id.
 * Every public method opens the database through DatabaseManager and closes it before returning,
 * so no connection stays held between calls. insert reports the new row count to the listener,
 * which is how Analytics learns when to upload.
 */
package com.daldetec.module.analysis;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Analytics record store based on sqlite database.
 */
public class SqliteRecordStore implements RecordStore<Long, String> {

    interface CountListener {
        void onCountChanged(int count);
    }

    SQLiteDatabase db;

    CountListener listener;

    public SqliteRecordStore(CountListener listener) {
        this.listener = listener;
    }

    private void notifyCount() {
        if (listener != null) {
            // Must run while the database is open. The listener is called synchronously on the
            // inserting thread.
            listener.onCountChanged(countRows());
        }
    }

    @Override
    public void insert(Collection<String> rows) {
        openDb();

        // If the loop throws, endTransaction runs without setTransactionSuccessful and this batch
        // is rolled back.
        db.beginTransaction();
        try {
            for (String content : rows) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("content", content);
                db.insert("record", null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Runs in finally, so the listener hears the count even when an insert threw. It comes
            // before closeDb because countRows needs the open database.
            notifyCount();
            closeDb();
        }
    }

    @Override
    public Map<Long, String> fetch(int capacity) {
        openDb();

        // Oldest insert_time first, limited to capacity rows. The TreeMap then orders the result
        // by _id.
        Cursor query = db.query("record", new String[]{"_id", "content"}, null, null,
                null, null,
                String.format("%s ASC", "insert_time"), String.format("%s", capacity));
        SortedMap<Long, String> records = new TreeMap<>();
        while (query != null && query.moveToNext()) {
            records.put(query.getLong(0), query.getString(1));
        }
        query.close();

        closeDb();
        return records;
    }

    @Override
    public int delete(Collection<Long> keys) {
        openDb();

        int count = 0;
        db.beginTransaction();
        try {
            Iterator<Long> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                int affectedRows = db.delete("record", String.format("%s = ?", "_id"), new String[]{String.valueOf(key)});
                // Only keys that removed a row are counted, so unknown or repeated keys add
                // nothing.
                if (affectedRows > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeDb();
        }
        return count;
    }

    @Override
    public int count() {
        openDb();

        try {
            return countRows();
        } finally {
            closeDb();
        }
    }

    private int countRows() {
        String countSql = String.format("SELECT COUNT(*) FROM %s", "record");
        Cursor cursor = db.rawQuery(countSql, null);
        if (cursor != null && cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return 0;
    }

    private void openDb() {
        db = DatabaseManager.getInstance().openDatabase();
    }

    private void closeDb() {
        DatabaseManager.closeDatabase(db);
    }
}

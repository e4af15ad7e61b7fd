/*
 * A per-context SQLiteOpenHelper singleton. openDatabase and closeDatabase keep a counter under
 * the instance's lock. Example: two opens raise it to 2 and share one connection; the first close
 * leaves it open at 1, and the second close shuts it and clears the field.
 */
package com.daldetec.module.analysis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldetec.loan.AppContextHolder;

/**
 * The analytics database (table record(_id, content, insert_time)). Opens are counted, so nested
 * open/close pairs share one connection, closed by the last close.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager instance;

    private final Context context;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(Context context) {
        super(context, "ppd_analysis.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance() {
        Context context = AppContextHolder.getContext();
        // A new helper is made whenever the application context is not the same object as the one
        // the current helper was made with.
        if (instance == null || instance.context != context) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // julianday('now') minus 2440587.5 gives the days since the Unix epoch, and times 86400000
        // gives milliseconds, so rows get an epoch-millisecond insert time by default.
        db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL,"
                + " insert_time INTEGER NOT NULL DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        // The connection is also reopened when the field is null, even with a non-zero count.
        if (openCount++ == 0 || database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db == null || instance == null) {
            return;
        }
        synchronized (instance) {
            // Closes beyond the opens are ignored, so the count never goes below 0.
            if (instance.openCount > 0 && --instance.openCount == 0) {
                instance.database.close();
                instance.database = null;
            }
        }
    }
}

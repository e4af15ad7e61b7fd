/*
 * SQLiteOpenHelper over two tables, province and city, filled once in onCreate from the asset
 * file. The helper is a lazy singleton built on the application context, so AppContextHolder must
 * be set first. openDatabase makes sure the file exists through getWritableDatabase, then opens a
 * separate read-only handle that its caller must pass to closeDatabase. The static query methods
 * take that handle, run one query each and always close their cursor.
 */
package com.daldetec.loan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The province/city database. It is built once from the bundled assets/ppd_region.txt (one line
 * per province: "name:city,city,..."; ids follow the line order, a city's id is
 * provinceId * 100 + its position). Every openDatabase() gives its own read-only connection, so
 * one user closing it never closes another's.
 */
public class DaldeTecDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ppd_region.db";
    private static final String DATA_FILE = "ppd_region.txt";
    /**
     * Created on first use and kept for the life of the process; calling getInstance before
     * AppContextHolder.setContext throws a NullPointerException.
     */
    private static DaldeTecDBHelper instance;
    private final Context context;

    private DaldeTecDBHelper(Context context) {
        // Version 1 with an empty onUpgrade: the tables are built only when the file does not
        // exist yet.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized DaldeTecDBHelper getInstance() {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            instance = new DaldeTecDBHelper(AppContextHolder.getContext().getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Creates the file from the data file on first use.
        getWritableDatabase();
        // Opened by path, so the returned handle is a separate connection from the helper's.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public static void closeDatabase(SQLiteDatabase database) {
        // Accepts null and already closed handles, so callers can call it in a finally block
        // without checks.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so an exception below rolls the
        // tables back and the next open tries again.
        db.execSQL("CREATE TABLE province (_id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY, province_id INTEGER NOT NULL, name TEXT NOT NULL)");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
            int provinceId = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines with no colon, or with the colon first, are skipped and take no id, so ids
                // count only usable lines.
                if (colon <= 0) {
                    continue;
                }
                // Ids start at 1 and follow the order of the usable lines.
                provinceId++;
                ContentValues province = new ContentValues();
                province.put("_id", provinceId);
                province.put("name", line.substring(0, colon).trim());
                db.insert("province", null, province);
                // Cities keep their order on the line, and each name is trimmed.
                String[] cities = line.substring(colon + 1).split(",");
                for (int i = 0; i < cities.length; i++) {
                    ContentValues city = new ContentValues();
                    // The third city (i = 2) of province 4 gets 4 * 100 + 2 + 1 = 403. Ids stay
                    // unique only while a province has at most 99 cities.
                    city.put("_id", provinceId * 100 + i + 1);
                    city.put("province_id", provinceId);
                    city.put("name", cities[i].trim());
                    db.insert("city", null, city);
                }
            }
            reader.close();
        } catch (IOException e) {
            // A missing or unreadable asset aborts creation, and the exception propagates out of
            // openDatabase.
            throw new IllegalStateException("region data missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<Province> queryProvinces(SQLiteDatabase db) {
        // Ordered by id, which is the order of the data file.
        return readProvinces(db.rawQuery("SELECT _id, name FROM province ORDER BY _id", null));
    }

    public static List<City> queryCities(SQLiteDatabase db, int provinceId) {
        return readCities(db.rawQuery("SELECT _id, province_id, name FROM city WHERE province_id = ? ORDER BY _id",
                new String[]{String.valueOf(provinceId)}));
    }

    /**
     * First province whose name starts with the given text, or null.
     */
    public static Province findProvince(SQLiteDatabase db, String prefix) {
        // LIKE with the prefix plus "%" matches names beginning with that text; a "%" or "_"
        // inside the prefix acts as a wildcard.
        List<Province> list = readProvinces(db.rawQuery("SELECT _id, name FROM province WHERE name LIKE ? ORDER BY _id LIMIT 1",
                new String[]{prefix + "%"}));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * First city of the province whose name starts with the given text, or null.
     */
    public static City findCity(SQLiteDatabase db, int provinceId, String prefix) {
        // Searches only the given province, so the same prefix can match a different city
        // elsewhere.
        List<City> list = readCities(db.rawQuery("SELECT _id, province_id, name FROM city WHERE province_id = ? AND name LIKE ? ORDER BY _id LIMIT 1",
                new String[]{String.valueOf(provinceId), prefix + "%"}));
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Province> readProvinces(Cursor cursor) {
        List<Province> result = new ArrayList<>();
        try {
            // Columns are read by position, so the SELECT lists must keep the order _id, name
            // (with province_id second for cities).
            while (cursor.moveToNext()) {
                result.add(new Province(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is closed even if reading a row throws; the database handle stays open
            // for the caller.
            cursor.close();
        }
        return result;
    }

    private static List<City> readCities(Cursor cursor) {
        List<City> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                result.add(new City(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

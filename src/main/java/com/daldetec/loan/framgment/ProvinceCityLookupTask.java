/*
 * doInBackground runs on a worker thread. It resolves the province by name, then the city within
 * that province's id, and returns both or null. onPostExecute runs on the main thread and forwards
 * only a complete pair to the callback. It never reports a failed lookup, so an unmatched location
 * simply leaves the fields untouched.
 */
package com.daldetec.loan.framgment;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.daldetec.loan.db.DaldeTecDBHelper;
import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;

/**
 * Finds the located province and city (by their first two characters) in the region database.
 * The callback hears only of a match of both.
 */
class ProvinceCityLookupTask extends AsyncTask<Void, Void, Object[]> {
    final PersonalInfoOtherFragment fragment;
    private final SQLiteDatabase database;
    private final ProvinceCityLookupCallback callback;
    private final String provinceName;
    private final String cityName;

    ProvinceCityLookupTask(PersonalInfoOtherFragment fragment, SQLiteDatabase database,
                           ProvinceCityLookupCallback callback, String provinceName, String cityName) {
        this.fragment = fragment;
        this.database = database;
        this.callback = callback;
        this.provinceName = provinceName;
        this.cityName = cityName;
    }

    @Override
    protected Object[] doInBackground(Void... params) {
        // The database may be closed by the time the task runs, and querying a closed
        // SQLiteDatabase throws, so a closed database counts as no match.
        if (!database.isOpen()) {
            return null;
        }
        Province province = DaldeTecDBHelper.findProvince(database, provinceName);
        if (province == null) {
            return null;
        }
        // Only the found province's cities are searched, so a city of the same name in another
        // province cannot match.
        City city = DaldeTecDBHelper.findCity(database, province.getProvinceId(), cityName);
        // Index 0 holds the province and index 1 the city; onPostExecute casts in that order.
        return city == null ? null : new Object[]{province, city};
    }

    @Override
    protected void onPostExecute(Object[] result) {
        if (result != null) {
            callback.onFound((Province) result[0], (City) result[1]);
        }
    }
}

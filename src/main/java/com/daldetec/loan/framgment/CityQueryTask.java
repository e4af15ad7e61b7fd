/*
 * Supplies the city query for the panel's LocationQueryTask. Given the database, it reads the rows
 * of the province fixed at construction and wraps them as panel city items for the callback.
 */
package com.daldetec.loan.framgment;

import android.database.sqlite.SQLiteDatabase;

import com.daldetec.loan.db.DaldeTecDBHelper;

import java.util.List;

class CityQueryTask extends LocationChoosePanel.LocationQueryTask<List<LocationChoosePanel.CityItem>> {
    private final int provinceId;

    CityQueryTask(SQLiteDatabase database, ResultCallback<List<LocationChoosePanel.CityItem>> callback, int provinceId) {
        super(database, callback);
        this.provinceId = provinceId;
    }

    @Override
    protected List<LocationChoosePanel.CityItem> queryInBackground(SQLiteDatabase database) {
        return LocationChoosePanel.CityItem.fromCities(DaldeTecDBHelper.queryCities(database, provinceId));
    }
}

/*
 * Supplies the province query for the panel's LocationQueryTask. Given the database, it reads
 * every province and wraps each one as a panel item for the callback.
 */
package com.daldetec.loan.framgment;

import android.database.sqlite.SQLiteDatabase;

import com.daldetec.loan.db.DaldeTecDBHelper;

import java.util.List;

class ProvinceQueryTask extends LocationChoosePanel.LocationQueryTask<List<LocationChoosePanel.ProvinceItem>> {

    ProvinceQueryTask(SQLiteDatabase database, ResultCallback<List<LocationChoosePanel.ProvinceItem>> callback) {
        super(database, callback);
    }

    @Override
    protected List<LocationChoosePanel.ProvinceItem> queryInBackground(SQLiteDatabase database) {
        return LocationChoosePanel.ProvinceItem.fromProvinces(DaldeTecDBHelper.queryProvinces(database));
    }
}

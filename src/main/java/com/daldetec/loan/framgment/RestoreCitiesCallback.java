/*
 * Chains two loads in order: the kept province's cities first, then the province list. The second
 * load uses the panel's own database and a fresh ProvinceLoadCallback.
 */
package com.daldetec.loan.framgment;

import java.util.List;

/**
 * Used when the panel reopens on the city step: fills the cities of the kept province, then
 * loads the provinces too, so going back does not show an empty list.
 */
class RestoreCitiesCallback implements LocationChoosePanel.LocationQueryTask.ResultCallback<List<LocationChoosePanel.CityItem>> {
    final LocationChoosePanel panel;

    RestoreCitiesCallback(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(List<LocationChoosePanel.CityItem> result) {
        panel.cityList.setItems(result);
        // Started only after the cities have arrived, so this chain runs one query at a time.
        LocationChoosePanel.loadProvinces(panel.database, new ProvinceLoadCallback(panel));
    }
}

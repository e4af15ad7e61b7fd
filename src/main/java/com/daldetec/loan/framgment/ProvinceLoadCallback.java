/*
 * Receives the loaded provinces and hands them to the panel's province list through setItems.
 * RestoreCitiesCallback also uses it after it has filled the cities.
 */
package com.daldetec.loan.framgment;

import java.util.List;

class ProvinceLoadCallback implements LocationChoosePanel.LocationQueryTask.ResultCallback<List<LocationChoosePanel.ProvinceItem>> {
    final LocationChoosePanel panel;

    ProvinceLoadCallback(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(List<LocationChoosePanel.ProvinceItem> result) {
        panel.provinceList.setItems(result);
    }
}

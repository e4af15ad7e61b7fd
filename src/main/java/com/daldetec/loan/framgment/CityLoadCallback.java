/*
 * Receives the cities loaded for the chosen province and hands them to the panel's city list
 * through setItems.
 */
package com.daldetec.loan.framgment;

import java.util.List;

class CityLoadCallback implements LocationChoosePanel.LocationQueryTask.ResultCallback<List<LocationChoosePanel.CityItem>> {
    final LocationChoosePanel panel;

    CityLoadCallback(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(List<LocationChoosePanel.CityItem> result) {
        panel.cityList.setItems(result);
    }
}

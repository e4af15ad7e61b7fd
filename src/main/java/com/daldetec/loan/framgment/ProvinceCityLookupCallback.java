/*
 * Turns a located province and city into the same result the location chooser delivers. It packs
 * both into an Intent and calls the fragment's onActivityResult directly with REQUEST_LOCATION and
 * RESULT_OK, so one code path handles both the picked and the located region.
 */
package com.daldetec.loan.framgment;

import android.app.Activity;
import android.content.Intent;

import com.daldetec.loan.model.db.City;
import com.daldetec.loan.model.db.Province;

/**
 * Hands the located region to the fragment the way the location panel does (request 0x123,
 * extras out_province / out_city).
 */
class ProvinceCityLookupCallback {
    final PersonalInfoOtherFragment fragment;

    ProvinceCityLookupCallback(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    void onFound(Province province, City city) {
        // The lookup can finish after the fragment has left its activity; such late results are
        // dropped.
        if (!fragment.isAdded()) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("out_province", province);
        result.putExtra("out_city", city);
        fragment.onActivityResult(PersonalInfoOtherFragment.REQUEST_LOCATION, Activity.RESULT_OK, result);
    }
}

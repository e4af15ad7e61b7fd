/*
 * Keeps EmailTextWatcher's empty before and during hooks and replaces only the after-change step.
 */
package com.daldetec.loan.framgment;

import android.text.Editable;

class ProvinceTextWatcher extends EmailTextWatcher {
    ProvinceTextWatcher(PersonalInfoOtherFragment fragment) {
        super(fragment);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The region text decides the optional block and, with the other fields, the button.
        fragment.updateOptionalOuterVisibility();
        fragment.updateSubmitEnabled();
    }
}

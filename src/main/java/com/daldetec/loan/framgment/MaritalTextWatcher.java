package com.daldetec.loan.framgment;

import android.text.Editable;
import android.text.TextWatcher;

class MaritalTextWatcher implements TextWatcher {
    final PersonalInfoOtherFragment fragment;

    MaritalTextWatcher(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The region row shows only when email, degree and marital status are all filled in.
        fragment.updateProvinceRow();
        fragment.updateSubmitEnabled();
    }
}

package com.miretor.wings.accounts;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class LoginActivity$9 implements CompoundButton.OnCheckedChangeListener {
    RadioButton firstButton;

    RadioButton secondButton;

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            firstButton.setChecked(true);
            secondButton.setChecked(false);
        }
    }
}

package com.miretor.wings.accounts;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class LoginActivity$10 implements CompoundButton.OnCheckedChangeListener {
    RadioButton firstButton;

    RadioButton secondButton;

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            firstButton.setChecked(false);
            secondButton.setChecked(true);
        }
    }
}

package com.miretor.wings.ui;

import android.widget.CompoundButton;

    /**
     * Runs the action on every change, ignoring the button and its new checked state.
     */
    class ViewFinder$3 implements CompoundButton.OnCheckedChangeListener {
        Runnable action;

        ViewFinder$3(Runnable runnable) {
            this.action = runnable;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.action.run();
        }
    }

package com.miretor.wings.ui;

import android.widget.CompoundButton;

    /**
     * Runs the action on every change, ignoring the button and its new checked state.
     */
    class ViewFinder$4 implements CompoundButton.OnCheckedChangeListener {
        Runnable action;

        ViewFinder$4(Runnable runnable) {
            this.action = runnable;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            this.action.run();
        }
    }

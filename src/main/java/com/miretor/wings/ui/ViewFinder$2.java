package com.miretor.wings.ui;

import android.view.View;

    /**
     * Click listener that ignores the clicked view and just runs the action.
     */
    class ViewFinder$2 implements View.OnClickListener {
        Runnable action;

        ViewFinder$2(Runnable runnable) {
            this.action = runnable;
        }

        @Override
        public void onClick(View v) {
            this.action.run();
        }
    }

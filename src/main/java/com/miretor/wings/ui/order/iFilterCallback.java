/*
 * Declares one callback that receives the new filter text whenever the filter changes.
 */
package com.miretor.wings.ui.order;

public interface iFilterCallback {
    void onFilterChanged(String filterText);
}

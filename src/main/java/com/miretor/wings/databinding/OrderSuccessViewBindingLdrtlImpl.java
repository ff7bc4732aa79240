/*
 * Binds the same 23 ids as OrderSuccessViewBindingImpl, under a RelativeLayout root. mapBindings
 * returns 24 slots, with slot 0 the root and slots 1 to 23 the views listed in viewIndexes. The
 * constructor casts each view and passes it by position to OrderSuccessViewBinding, then tags the
 * root and calls invalidateAll. Afterwards the only moving state is dirtyFlags: invalidateAll sets
 * it to 1 and requests a rebind, and executeBindings clears it. No variables or observed fields
 * exist, so no view content changes.
 */
package com.miretor.wings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

public class OrderSuccessViewBindingLdrtlImpl extends OrderSuccessViewBinding  {

    /**
     * Nonzero initially, so hasPendingBindings is true before invalidateAll.
     */
    private long dirtyFlags = -1;
    /**
     * Static, so the table is built once for the class and read by every constructor call.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    private final RelativeLayout rootLayout;

    // View id -> index in the bindings array
static {
// Indexes begin at 1, leaving slot 0 for the root; the top index, 23, is why 24 slots are
// requested.
viewIndexes.put(com.awsal.customer.R.id.top, 1);
viewIndexes.put(com.awsal.customer.R.id.screen_default_toolbar, 2);
viewIndexes.put(com.awsal.customer.R.id.bottom, 3);
viewIndexes.put(com.awsal.customer.R.id.tv_info, 4);
viewIndexes.put(com.awsal.customer.R.id.card_view, 5);
viewIndexes.put(com.awsal.customer.R.id.iv_info_icon, 6);
viewIndexes.put(com.awsal.customer.R.id.title, 7);
viewIndexes.put(com.awsal.customer.R.id.iv_airway_icon, 8);
viewIndexes.put(com.awsal.customer.R.id.tv_airway, 9);
viewIndexes.put(com.awsal.customer.R.id.btn_send_to_email, 10);
viewIndexes.put(com.awsal.customer.R.id.btn_download, 11);
viewIndexes.put(com.awsal.customer.R.id.invoice_layout, 12);
viewIndexes.put(com.awsal.customer.R.id.iv_invoice_icon, 13);
viewIndexes.put(com.awsal.customer.R.id.tv_invoice, 14);
viewIndexes.put(com.awsal.customer.R.id.btn_send_to_email_invoice, 15);
viewIndexes.put(com.awsal.customer.R.id.btn_download_invoice, 16);
viewIndexes.put(com.awsal.customer.R.id.card_track, 17);
viewIndexes.put(com.awsal.customer.R.id.tv_order_id_title, 18);
viewIndexes.put(com.awsal.customer.R.id.tv_order_number, 19);
viewIndexes.put(com.awsal.customer.R.id.tv_amount_title, 20);
viewIndexes.put(com.awsal.customer.R.id.tv_amount, 21);
viewIndexes.put(com.awsal.customer.R.id.divider, 22);
viewIndexes.put(com.awsal.customer.R.id.btn_track_order, 23);
    }

    public OrderSuccessViewBindingLdrtlImpl(DataBindingComponent bindingComponent, View root) {
        // Collects all listed views in one walk of root. Any id not found leaves null in its slot
        // instead of throwing.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, null, viewIndexes));
    }
    private OrderSuccessViewBindingLdrtlImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // Each argument's position picks the superclass field; for example, slot 3 (id bottom)
        // fills bottomLayout and slot 22 fills divider as a plain View. A view of another type
        // than its cast throws ClassCastException. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.view.View) bindings[22]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Must precede setRootTag; reversed, and with rootLayout being root, it would erase the
        // binding just stored.
        this.rootLayout.setTag(null);
        // Ties this binding to root's tag for later lookup from the view.
        setRootTag(root);
        // After all assignments, requests the first pass that clears dirtyFlags.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // A binding pass here only resets the pending state; no view is written.
                dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Guarded by the same monitor as the read in hasPendingBindings, so a reader never
            // sees a torn 64-bit write.
            dirtyFlags = 1;
        }
        // Schedules executeBindings, which sets dirtyFlags back to 0.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id, since none are declared; the value is discarded.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the 0 passed to super registered no fields that could change.
        return false;
    }
}

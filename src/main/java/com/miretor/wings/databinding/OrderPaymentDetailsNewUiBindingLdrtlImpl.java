/*
 * Binds a payment details layout whose views are found by the same 33 ids as the other payment
 * binding in this package. mapBindings fills a 34-slot array, with slot 0 the root RelativeLayout.
 * The private constructor passes the cast views to the superclass in its parameter order. A single
 * dirtyFlags value tracks whether a rebind is pending. invalidateAll raises it and requests a
 * rebind, and executeBindings lowers it without touching any view, because the class has no
 * variables or observed fields.
 */
package com.miretor.wings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

public class OrderPaymentDetailsNewUiBindingLdrtlImpl extends OrderPaymentDetailsNewUiBinding  {

    /**
     * Starts at -1 rather than 0, so hasPendingBindings already reports true while the constructor
     * is still running.
     */
    private long dirtyFlags = -1;
    /**
     * Static, so the id-to-slot table is built once per class and reused by every instance.
     */
    private static final SparseIntArray viewIndexes = new SparseIntArray();

    private final RelativeLayout rootLayout;

    // View id -> index in the bindings array
static {
// Slot 0 is reserved for the root, so the views take slots 1 to 33. That makes 34 slots in all,
// the size requested from mapBindings.
viewIndexes.put(com.awsal.customer.R.id.titleOrderStatusId, 1);
viewIndexes.put(com.awsal.customer.R.id.orderStatusNameId, 2);
viewIndexes.put(com.awsal.customer.R.id.viewHistoryTitle, 3);
viewIndexes.put(com.awsal.customer.R.id.paymentDetails, 4);
viewIndexes.put(com.awsal.customer.R.id.paymentInfoTitle, 5);
viewIndexes.put(com.awsal.customer.R.id.card_payment, 6);
viewIndexes.put(com.awsal.customer.R.id.tableLayer, 7);
viewIndexes.put(com.awsal.customer.R.id.ifNotTitle, 8);
viewIndexes.put(com.awsal.customer.R.id.ifNotRecipMessage_payment, 9);
viewIndexes.put(com.awsal.customer.R.id.paymentTypeTitle, 10);
viewIndexes.put(com.awsal.customer.R.id.cashStatus, 11);
viewIndexes.put(com.awsal.customer.R.id.paymentDoneTitle, 12);
viewIndexes.put(com.awsal.customer.R.id.paymentDoneText, 13);
viewIndexes.put(com.awsal.customer.R.id.codLine, 14);
viewIndexes.put(com.awsal.customer.R.id.codRow, 15);
viewIndexes.put(com.awsal.customer.R.id.codLayout, 16);
viewIndexes.put(com.awsal.customer.R.id.codTitle, 17);
viewIndexes.put(com.awsal.customer.R.id.collectCashData, 18);
viewIndexes.put(com.awsal.customer.R.id.paymentStatusCODButton, 19);
viewIndexes.put(com.awsal.customer.R.id.serviceChargeTitle, 20);
viewIndexes.put(com.awsal.customer.R.id.transportData, 21);
viewIndexes.put(com.awsal.customer.R.id.paymentStatusServiceButton, 22);
viewIndexes.put(com.awsal.customer.R.id.promoCodLine, 23);
viewIndexes.put(com.awsal.customer.R.id.promoCodeRow, 24);
viewIndexes.put(com.awsal.customer.R.id.promoTitle, 25);
viewIndexes.put(com.awsal.customer.R.id.promoData, 26);
viewIndexes.put(com.awsal.customer.R.id.statusLayout, 27);
viewIndexes.put(com.awsal.customer.R.id.statusTitle, 28);
viewIndexes.put(com.awsal.customer.R.id.statusData, 29);
viewIndexes.put(com.awsal.customer.R.id.payButton, 30);
viewIndexes.put(com.awsal.customer.R.id.totalLayer, 31);
viewIndexes.put(com.awsal.customer.R.id.totalTitle, 32);
viewIndexes.put(com.awsal.customer.R.id.totalData, 33);
    }

    public OrderPaymentDetailsNewUiBindingLdrtlImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once. A listed id that is missing from the tree leaves a null
        // slot rather than throwing.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, null, viewIndexes));
    }
    private OrderPaymentDetailsNewUiBindingLdrtlImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // Argument position, not slot number, picks the superclass field; for example, slot 6 is
        // first and is cast to CardView. A mismatched layout type fails with ClassCastException at
        // construction. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TableRow) bindings[14]
            , (android.widget.TableRow) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[30]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TableRow) bindings[23]
            , (android.widget.TableRow) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TableLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[33]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Cleared before setRootTag so that, if this view is root, the binding stored next is not
        // erased.
        this.rootLayout.setTag(null);
        // Attaches this binding to root's tag for later lookup from the view.
        setRootTag(root);
        // Runs only after all fields are set, and requests the first binding pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Nothing else to do: without variables, a binding pass just resets the pending
                // flag.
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
            // Sets the flag under the same monitor that hasPendingBindings and executeBindings
            // use, so the three never interleave on it.
            dirtyFlags = 1;
        }
        // Schedules executeBindings, which returns dirtyFlags to 0.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false, since the layout declares no variables; the value is not stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never asks for a rebind; with a local field count of 0 there are no fields to watch.
        return false;
    }
}

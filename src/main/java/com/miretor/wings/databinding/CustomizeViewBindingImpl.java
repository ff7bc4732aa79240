/*
 * Builds the concrete binding: a static table maps 47 view ids to slot numbers, mapBindings walks
 * the inflated root into a 48-slot array, and the constructor casts each slot into its base field,
 * keeping slot 0 as the root CoordinatorLayout. Pending work is tracked in one long of dirty flags
 * guarded by this object's lock. invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it. No variables or observable fields are bound, so
 * setVariable and onFieldChange always return false.
 */
package com.miretor.wings.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.awsal.customer.R;

public class CustomizeViewBindingImpl extends CustomizeViewBinding  {

    /**
     * Maps each view id to its slot in the bindings array. Slots run from 1 to 47, and slot 0 is
     * left for the root. For example, R.id.btnSubmit maps to 47, so bindings[47] becomes
     * btnSubmit. Adding a view needs a new unique slot here and a larger count in the mapBindings
     * call.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.screen_default_toolbar, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.card_parcel, 4);
        sViewsWithIds.put(R.id.itemDescriptionLayout, 5);
        sViewsWithIds.put(R.id.image_description, 6);
        sViewsWithIds.put(R.id.descriptionTitle, 7);
        sViewsWithIds.put(R.id.tvAddNotes, 8);
        sViewsWithIds.put(R.id.card_photos, 9);
        sViewsWithIds.put(R.id.image_parcelPhoto, 10);
        sViewsWithIds.put(R.id.parcelPhotoTitle, 11);
        sViewsWithIds.put(R.id.llPhotos, 12);
        sViewsWithIds.put(R.id.btnAddPhoto, 13);
        sViewsWithIds.put(R.id.card_referenceId, 14);
        sViewsWithIds.put(R.id.referenceRow, 15);
        sViewsWithIds.put(R.id.r_icon, 16);
        sViewsWithIds.put(R.id.et_reference, 17);
        sViewsWithIds.put(R.id.card_fragile, 18);
        sViewsWithIds.put(R.id.fragileRow, 19);
        sViewsWithIds.put(R.id.f_icon, 20);
        sViewsWithIds.put(R.id.fragileTitle, 21);
        sViewsWithIds.put(R.id.image_fragile, 22);
        sViewsWithIds.put(R.id.paymentDoneByRow, 23);
        sViewsWithIds.put(R.id.image_done_by, 24);
        sViewsWithIds.put(R.id.paymentDoneTitle, 25);
        sViewsWithIds.put(R.id.payerList, 26);
        sViewsWithIds.put(R.id.card_recipient, 27);
        sViewsWithIds.put(R.id.image_recip, 28);
        sViewsWithIds.put(R.id.recipient_list_title, 29);
        sViewsWithIds.put(R.id.recipientList, 30);
        sViewsWithIds.put(R.id.promotionCodeRow, 31);
        sViewsWithIds.put(R.id.promoIconImage, 32);
        sViewsWithIds.put(R.id.promoCodeLayout, 33);
        sViewsWithIds.put(R.id.promoCodTitleHint, 34);
        sViewsWithIds.put(R.id.popupPromoCodLayout, 35);
        sViewsWithIds.put(R.id.promo_code, 36);
        sViewsWithIds.put(R.id.promo_code_validity, 37);
        sViewsWithIds.put(R.id.detailsPromoCod, 38);
        sViewsWithIds.put(R.id.promoTitleApply, 39);
        sViewsWithIds.put(R.id.promoSubTitleApply, 40);
        sViewsWithIds.put(R.id.promoDiscountTitleApply, 41);
        sViewsWithIds.put(R.id.promoDiscountApply, 42);
        sViewsWithIds.put(R.id.firstWatcherLayout, 43);
        sViewsWithIds.put(R.id.titlePromo, 44);
        sViewsWithIds.put(R.id.descriptionPromo, 45);
        sViewsWithIds.put(R.id.promo_code_error, 46);
        sViewsWithIds.put(R.id.btnSubmit, 47);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    /**
     * The 48 passed to mapBindings is the array size, covering slots 0 through 47, so it must stay
     * above the largest slot in sViewsWithIds.
     */
    public CustomizeViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 48, null, sViewsWithIds));
    }
    private CustomizeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, since this binding observes no fields. The casts follow
        // the base constructor's parameter order, not slot order: for example, bindings[13] goes
        // to btnAddPhoto and bindings[47] goes to btnSubmit.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[13]
            , (android.widget.Button) bindings[47]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[38]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.miretor.wings.ui.OrderPhotosView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Spinner) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[46]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (androidx.cardview.widget.CardView) bindings[31]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.Spinner) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[8]
            );
        // Slot 0 has no entry in sViewsWithIds; it holds the root view, which is cast here to
        // CoordinatorLayout.
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root layout's tag; setRootTag then associates this binding with the passed
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves bit 0 set, so hasPendingBindings() reports pending work straight after
        // construction.
        invalidateAll();
    }

    /**
     * Overwrites the flags with bit 0 alone rather than adding bits, because that one bit stands
     * for the whole binding.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // The flag is written under the lock before requestRebind() runs, so hasPendingBindings()
        // already sees pending work by then.
        requestRebind();
    }

    /**
     * Reads under the same lock the writers use, so a flag set on another thread is seen here.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is written to any view here; resetting the flags is the entire rebind.
     */
    @Override
    protected void executeBindings() {
        // Clears every bit, so hasPendingBindings() returns false until invalidateAll runs again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty count
    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Returns false for every variable id, telling callers that no variable was accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Returns false for every change, so no field change asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

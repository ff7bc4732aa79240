/*
 * Connects a CoordinatorLayout-rooted layout to the typed view fields of CustomizeViewBinding
 * without binding any data. The public constructor has mapBindings walk the view tree once into a
 * 48-slot array, using viewIdIndexMap to pick each view's slot. The private constructor then casts
 * those slots into the superclass fields. A single dirty flag, guarded by the instance lock, is
 * set by invalidateAll and cleared by executeBindings, and hasPendingBindings reports only on that
 * flag. There are no layout variables or observed fields, so setVariable and onFieldChange accept
 * nothing.
 */
package com.miretor.wings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.miretor.wings.ui.OrderPhotosView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CustomizeViewBindingLdrtlImpl extends CustomizeViewBinding  {

    // maps view ids to their index in the bindings array
    private static final SparseIntArray viewIdIndexMap;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 1; any nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot 0 is never mapped here because it is kept for the root view, which the private
        // constructor reads from bindings[0]. Each id gets a distinct slot from 1 to 47, which is
        // why mapBindings is asked for 48 entries. A new view needs a new slot, a larger size and
        // a matching cast.
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(com.awsal.customer.R.id.appbar, 1);
        viewIdIndexMap.put(com.awsal.customer.R.id.screen_default_toolbar, 2);
        viewIdIndexMap.put(com.awsal.customer.R.id.content, 3);
        viewIdIndexMap.put(com.awsal.customer.R.id.card_parcel, 4);
        viewIdIndexMap.put(com.awsal.customer.R.id.itemDescriptionLayout, 5);
        viewIdIndexMap.put(com.awsal.customer.R.id.image_description, 6);
        viewIdIndexMap.put(com.awsal.customer.R.id.descriptionTitle, 7);
        viewIdIndexMap.put(com.awsal.customer.R.id.tvAddNotes, 8);
        viewIdIndexMap.put(com.awsal.customer.R.id.card_photos, 9);
        viewIdIndexMap.put(com.awsal.customer.R.id.image_parcelPhoto, 10);
        viewIdIndexMap.put(com.awsal.customer.R.id.parcelPhotoTitle, 11);
        viewIdIndexMap.put(com.awsal.customer.R.id.llPhotos, 12);
        viewIdIndexMap.put(com.awsal.customer.R.id.btnAddPhoto, 13);
        viewIdIndexMap.put(com.awsal.customer.R.id.card_referenceId, 14);
        viewIdIndexMap.put(com.awsal.customer.R.id.referenceRow, 15);
        viewIdIndexMap.put(com.awsal.customer.R.id.r_icon, 16);
        viewIdIndexMap.put(com.awsal.customer.R.id.et_reference, 17);
        viewIdIndexMap.put(com.awsal.customer.R.id.card_fragile, 18);
        viewIdIndexMap.put(com.awsal.customer.R.id.fragileRow, 19);
        viewIdIndexMap.put(com.awsal.customer.R.id.f_icon, 20);
        viewIdIndexMap.put(com.awsal.customer.R.id.fragileTitle, 21);
        viewIdIndexMap.put(com.awsal.customer.R.id.image_fragile, 22);
        viewIdIndexMap.put(com.awsal.customer.R.id.paymentDoneByRow, 23);
        viewIdIndexMap.put(com.awsal.customer.R.id.image_done_by, 24);
        viewIdIndexMap.put(com.awsal.customer.R.id.paymentDoneTitle, 25);
        viewIdIndexMap.put(com.awsal.customer.R.id.payerList, 26);
        viewIdIndexMap.put(com.awsal.customer.R.id.card_recipient, 27);
        viewIdIndexMap.put(com.awsal.customer.R.id.image_recip, 28);
        viewIdIndexMap.put(com.awsal.customer.R.id.recipient_list_title, 29);
        viewIdIndexMap.put(com.awsal.customer.R.id.recipientList, 30);
        viewIdIndexMap.put(com.awsal.customer.R.id.promotionCodeRow, 31);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoIconImage, 32);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoCodeLayout, 33);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoCodTitleHint, 34);
        viewIdIndexMap.put(com.awsal.customer.R.id.popupPromoCodLayout, 35);
        viewIdIndexMap.put(com.awsal.customer.R.id.promo_code, 36);
        viewIdIndexMap.put(com.awsal.customer.R.id.promo_code_validity, 37);
        viewIdIndexMap.put(com.awsal.customer.R.id.detailsPromoCod, 38);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoTitleApply, 39);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoSubTitleApply, 40);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoDiscountTitleApply, 41);
        viewIdIndexMap.put(com.awsal.customer.R.id.promoDiscountApply, 42);
        viewIdIndexMap.put(com.awsal.customer.R.id.firstWatcherLayout, 43);
        viewIdIndexMap.put(com.awsal.customer.R.id.titlePromo, 44);
        viewIdIndexMap.put(com.awsal.customer.R.id.descriptionPromo, 45);
        viewIdIndexMap.put(com.awsal.customer.R.id.promo_code_error, 46);
        viewIdIndexMap.put(com.awsal.customer.R.id.btnSubmit, 47);
    }

    private final CoordinatorLayout rootLayout;

    public CustomizeViewBindingLdrtlImpl(DataBindingComponent component, View root) {
        // mapBindings fills a fresh 48-entry array from the views under root, putting each view
        // whose id is in viewIdIndexMap at its mapped index. The null means there are no included
        // layouts to resolve.
        this(component, root, mapBindings(component, root, 48, null, viewIdIndexMap));
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; no view values are written here. The lock is shared with
        // hasPendingBindings and invalidateAll, so the flag is never read mid-update.
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, invalidateAll sets 1, so this returns true; after executeBindings sets
            // 0, it returns false.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        // The flag is set before requestRebind, so hasPendingBindings already reports work by the
        // time the rebind the library schedules actually runs.
        synchronized(this) { this.dirtyFlags = 1L; }
        requestRebind();
    }

    private CustomizeViewBindingLdrtlImpl(
             DataBindingComponent component,  View root,  Object[] bindings) {
        // Arguments are positional, so each cast must name the slot whose view matches the
        // superclass parameter at that position; for example, the argument after the AppBarLayout
        // takes bindings[13] as a FloatingActionButton. A slot of another view type throws
        // ClassCastException here, while a same-type mix-up compiles and wires the wrong view. The
        // 0 local field count agrees with onFieldChange, which tracks nothing.
        super(component, root, 0,  (AppBarLayout) bindings[1],  (FloatingActionButton) bindings[13],  (Button) bindings[47],  (CardView) bindings[18],  (CardView) bindings[4],  (CardView) bindings[9],  (CardView) bindings[27],  (CardView) bindings[14],  (NestedScrollView) bindings[3],  (TextView) bindings[45],  (TextView) bindings[7],  (LinearLayout) bindings[38],  (MaterialEditText) bindings[17],  (ImageView) bindings[20],  (LinearLayout) bindings[43],  (RelativeLayout) bindings[19],  (TextView) bindings[21],  (ImageView) bindings[6],  (ImageView) bindings[24],  (ImageView) bindings[22],  (ImageView) bindings[10],  (ImageView) bindings[28],  (RelativeLayout) bindings[5],  (OrderPhotosView) bindings[12],  (TextView) bindings[11],  (Spinner) bindings[26],  (CardView) bindings[23],  (TextView) bindings[25],  (RelativeLayout) bindings[35],  (TextView) bindings[34],  (TextView) bindings[36],  (TextView) bindings[46],  (LinearLayout) bindings[33],  (ImageView) bindings[37],  (TextView) bindings[42],  (TextView) bindings[41],  (ImageView) bindings[32],  (TextView) bindings[40],  (TextView) bindings[39],  (CardView) bindings[31],  (ImageView) bindings[16],  (Spinner) bindings[30],  (TextView) bindings[29],  (RelativeLayout) bindings[15],  (Toolbar) bindings[2],  (TextView) bindings[44],  (TextView) bindings[8]);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's own tag; setRootTag then records this binding on the root view so it
        // can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and schedules its first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so a caller that checks the result learns the value was
        // ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

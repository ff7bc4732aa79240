/*
 * Links the views of one inflated layout to the typed fields of the
 * OrderDetailsFragmentViewBinding parent by resource id. A static table gives each view id a slot
 * number. The public constructor passes that table to mapBindings, which walks the view tree into
 * a 99-slot array. The private constructor casts every slot to its widget type in the parent's
 * parameter order and keeps the root RelativeLayout from slot 0. One long of dirty flags, guarded
 * by the instance lock, is shared by invalidateAll, hasPendingBindings and executeBindings:
 * invalidation sets it and requests a rebind, and execution clears it without touching any view,
 * since no variables or observable fields are accepted.
 */
package com.miretor.wings.databinding;

import android.view.View;

import com.awsal.customer.R;

/**
 * Its views are reachable only through the parent's fields; it holds no bound data, so each
 * binding pass has nothing to write.
 */
public class OrderDetailsFragmentViewBindingLdrtlImpl extends OrderDetailsFragmentViewBinding {

    /**
     * Maps each view's resource id (the key) to a slot of the array filled by mapBindings. Slots 1
     * to 98 are used and slot 0 belongs to the root, hence the size of 99 requested below.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Keys are R.id values; if one key were put twice, the later index would replace the
        // earlier, leaving the earlier slot null.
        sViewsWithIds.put(R.id.titleOrderStatusId, 1);
        sViewsWithIds.put(R.id.orderStatusNameId, 2);
        sViewsWithIds.put(R.id.viewHistory, 3);
        // Example: swipe_container maps to 4, so that view is stored in bindings[4] and reaches
        // the parent cast to SwipeRefreshLayout.
        sViewsWithIds.put(R.id.swipe_container, 4);
        sViewsWithIds.put(R.id.contentScrooll, 5);
        sViewsWithIds.put(R.id.driverTitleText, 6);
        sViewsWithIds.put(R.id.driverCallImage, 7);
        sViewsWithIds.put(R.id.driver_card, 8);
        sViewsWithIds.put(R.id.layout_driver, 9);
        sViewsWithIds.put(R.id.driverImage, 10);
        sViewsWithIds.put(R.id.driverName, 11);
        sViewsWithIds.put(R.id.driverCompany, 12);
        sViewsWithIds.put(R.id.tripInfoTitle, 13);
        sViewsWithIds.put(R.id.card_trip_details, 14);
        sViewsWithIds.put(R.id.fromTitle, 15);
        sViewsWithIds.put(R.id.imageSender, 16);
        sViewsWithIds.put(R.id.ll_sender_address, 17);
        sViewsWithIds.put(R.id.senderName, 18);
        sViewsWithIds.put(R.id.senderCountryFlag, 19);
        sViewsWithIds.put(R.id.senderAddres1, 20);
        sViewsWithIds.put(R.id.senderAddres2, 21);
        sViewsWithIds.put(R.id.toTitle, 22);
        sViewsWithIds.put(R.id.imageReciver, 23);
        sViewsWithIds.put(R.id.receiverName, 24);
        sViewsWithIds.put(R.id.receiverCountryFlag, 25);
        sViewsWithIds.put(R.id.receiverAddres1, 26);
        sViewsWithIds.put(R.id.receiverAddres2, 27);
        sViewsWithIds.put(R.id.imageServiceType, 28);
        sViewsWithIds.put(R.id.serviceTypeTitle, 29);
        sViewsWithIds.put(R.id.leftLayout, 30);
        sViewsWithIds.put(R.id.nameServiceType, 31);
        sViewsWithIds.put(R.id.vehicleTypeImage, 32);
        sViewsWithIds.put(R.id.priceId, 33);
        sViewsWithIds.put(R.id.rightLayout, 34);
        sViewsWithIds.put(R.id.deliveryId, 35);
        sViewsWithIds.put(R.id.fullPriceService, 36);
        sViewsWithIds.put(R.id.image_date_placed, 37);
        sViewsWithIds.put(R.id.datePlacedLayout, 38);
        sViewsWithIds.put(R.id.datePlacedTitle, 39);
        sViewsWithIds.put(R.id.datePlacedData, 40);
        sViewsWithIds.put(R.id.pickUpTimeId, 41);
        sViewsWithIds.put(R.id.imagePickUpTime, 42);
        sViewsWithIds.put(R.id.pickupTimeTitle, 43);
        sViewsWithIds.put(R.id.pickUpTimeData, 44);
        sViewsWithIds.put(R.id.changePickUpTime, 45);
        sViewsWithIds.put(R.id.pickUpTimeLineRow, 46);
        sViewsWithIds.put(R.id.drop_time_layout, 47);
        sViewsWithIds.put(R.id.dropTimeTitle, 48);
        sViewsWithIds.put(R.id.dropOffTimeData, 49);
        sViewsWithIds.put(R.id.changePlacedTime, 50);
        sViewsWithIds.put(R.id.dropoffTimeLine, 51);
        sViewsWithIds.put(R.id.pickLayout, 52);
        sViewsWithIds.put(R.id.pickupAttemptTitle, 53);
        sViewsWithIds.put(R.id.pickAttemptData, 54);
        sViewsWithIds.put(R.id.pickLayoutLine, 55);
        sViewsWithIds.put(R.id.dropLayout, 56);
        sViewsWithIds.put(R.id.deliveryAttemptTitle, 57);
        sViewsWithIds.put(R.id.dropAttemptData, 58);
        sViewsWithIds.put(R.id.dropLayoutLine, 59);
        sViewsWithIds.put(R.id.referenceRow, 60);
        sViewsWithIds.put(R.id.referenceIdTitle, 61);
        sViewsWithIds.put(R.id.referenceIdData, 62);
        sViewsWithIds.put(R.id.referenceIdLine, 63);
        sViewsWithIds.put(R.id.parcelInfoTitle, 64);
        sViewsWithIds.put(R.id.card_parcel, 65);
        sViewsWithIds.put(R.id.parcelTypeTitle, 66);
        sViewsWithIds.put(R.id.itemValueData, 67);
        sViewsWithIds.put(R.id.dimensionsTypeTitle, 68);
        sViewsWithIds.put(R.id.dimensionData, 69);
        sViewsWithIds.put(R.id.weightTypeTitle, 70);
        sViewsWithIds.put(R.id.weightData, 71);
        sViewsWithIds.put(R.id.descriptionTitle, 72);
        sViewsWithIds.put(R.id.descriptionData, 73);
        sViewsWithIds.put(R.id.parcelPhotoTitle, 74);
        sViewsWithIds.put(R.id.parcelPhotosLayout, 75);
        sViewsWithIds.put(R.id.layoutPhotos, 76);
        sViewsWithIds.put(R.id.hsView, 77);
        sViewsWithIds.put(R.id.llPhotos, 78);
        sViewsWithIds.put(R.id.fragileLine, 79);
        sViewsWithIds.put(R.id.fragileRow, 80);
        sViewsWithIds.put(R.id.fragileTitle, 81);
        sViewsWithIds.put(R.id.recipientInfoTitle, 82);
        sViewsWithIds.put(R.id.card_recipient, 83);
        sViewsWithIds.put(R.id.recipientNameTitle, 84);
        sViewsWithIds.put(R.id.recipientNameData, 85);
        sViewsWithIds.put(R.id.idImageRow, 86);
        sViewsWithIds.put(R.id.image_recipientID, 87);
        sViewsWithIds.put(R.id.customerIdTitle, 88);
        sViewsWithIds.put(R.id.tv_recipients_id, 89);
        sViewsWithIds.put(R.id.noCustomerId, 90);
        sViewsWithIds.put(R.id.signatureImageRow, 91);
        sViewsWithIds.put(R.id.recipientSignTitle, 92);
        sViewsWithIds.put(R.id.tv_recipients_signature, 93);
        sViewsWithIds.put(R.id.noSignatureId, 94);
        sViewsWithIds.put(R.id.tr_deliver_status, 95);
        sViewsWithIds.put(R.id.deliveryStatusTitle, 96);
        sViewsWithIds.put(R.id.tv_delivered_to, 97);
        // pb_loading uses 98, the top slot, so the array needs at least 99 entries. A new view
        // needs an index here, a larger count for mapBindings and a matching cast argument.
        sViewsWithIds.put(R.id.pb_loading, 98);
    }
    /**
     * Root view taken from slot 0; the parent's constructor has no parameter for it, so it is held
     * here.
     */
    private final android.widget.RelativeLayout mboundView0;

    public OrderDetailsFragmentViewBindingLdrtlImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Finds all views in one pass. mapBindings walks root and places each view whose id is a
        // key in sViewsWithIds at its mapped index of a new 99-element array; null declares no
        // included layouts. A keyed view missing from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 99, null, sViewsWithIds));
    }
    /**
     * Every argument casts one slot, so the order must match the parent constructor's parameters.
     * A null slot is passed on as null, while a view of a different widget class fails with
     * ClassCastException here.
     */
    private OrderDetailsFragmentViewBindingLdrtlImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields; none exist, consistent with
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[65]
            , (androidx.cardview.widget.CardView) bindings[83]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.TextView) bindings[88]
            , (android.widget.TextView) bindings[40]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[96]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[68]
            , (android.widget.ImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TableRow) bindings[56]
            , (android.widget.TableRow) bindings[59]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TableRow) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TableRow) bindings[51]
            , (android.widget.TableRow) bindings[79]
            , (android.widget.TableRow) bindings[80]
            , (android.widget.TextView) bindings[81]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[36]
            , (android.widget.HorizontalScrollView) bindings[77]
            , (android.widget.TableRow) bindings[86]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[87]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[67]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[76]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[78]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[94]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[74]
            , (android.widget.LinearLayout) bindings[75]
            , (android.widget.TextView) bindings[66]
            , (android.widget.ProgressBar) bindings[98]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TableRow) bindings[52]
            , (android.widget.TableRow) bindings[55]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TableRow) bindings[41]
            , (android.widget.TableRow) bindings[46]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[82]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[92]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TableRow) bindings[63]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TableRow) bindings[60]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TableRow) bindings[91]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TableRow) bindings[95]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[97]
            , (android.widget.LinearLayout) bindings[89]
            , (android.widget.LinearLayout) bindings[93]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[70]
            );
        // Slot 0 is not a value in sViewsWithIds, whose values start at 1; it carries the root
        // view, cast here to RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Runs after mapBindings is done, so clearing the plain tag of the root cannot alter which
        // views were found.
        this.mboundView0.setTag(null);
        // Attaches this binding to root so that DataBindingUtil.getBinding(root) can find it.
        setRootTag(root);
        // Placed last so all fields are assigned before requestRebind can lead to executeBindings.
        // Field initializers run just after super() returns, so this replaces the all-ones value
        // with 1.
        invalidateAll();
    }

    /**
     * Sets only bit 0, the single flag this binding has. The field's initial all-ones value
     * already makes hasPendingBindings() return true before this call.
     */
    @Override
    public void invalidateAll() {
        // Shares the instance lock with hasPendingBindings and executeBindings; a non-volatile
        // long write is not guaranteed atomic in Java, and the lock also gives readers a
        // consistent value.
        synchronized(this) {
                // A plain assignment suffices because bit 0 is the only flag, so any previous
                // value becomes 1.
                mDirtyFlags = 0x1L;
        }
        // Called outside the synchronized block, so the lock is not held during requestRebind().
        requestRebind();
    }

    /**
     * True from construction until executeBindings runs, and again after every invalidateAll.
     * Since there are no child bindings, the flag is the only input.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Leaving the synchronized block by return releases the lock.
                return true;
            }
        }
        // Only reached when the flags are 0, that is between executeBindings and the next
        // invalidateAll.
        return false;
    }

    /**
     * Only clears the flags: no variable or observable field exists, so no view value is computed
     * or set, and hasPendingBindings then returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Taking the lock orders this against invalidateAll: an invalidation before the clear
            // is consumed, and one after it stays pending.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * No variable id is accepted: every id returns false so the caller knows it is unhandled, and
     * nothing is kept.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is registered, and each call reports no change, so this path never
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

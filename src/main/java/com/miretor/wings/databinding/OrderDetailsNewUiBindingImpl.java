/*
 * Completes the binding for order_details_new_ui. The public constructor lets
 * ViewDataBinding.mapBindings walk the inflated tree and drop each view into a 100-slot array,
 * following the id-to-slot table sViewsWithIds. The private constructor then casts each slot and
 * hands the views to the parent constructor, keeping slot 0, the root RelativeLayout, for itself.
 * The binding declares no variables and observes no fields, so its rebind cycle only moves
 * mDirtyFlags: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is set. Every read and write of mDirtyFlags inside these
 * methods happens under synchronized(this).
 */
package com.miretor.wings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.awsal.customer.R;

public class OrderDetailsNewUiBindingImpl extends OrderDetailsNewUiBinding {
  /**
   * Maps an R.id value to its slot in the bindings array, and mapBindings uses it to decide where
   * each view it finds goes. Being static, one table serves every instance.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots run from 1 to 99 in listing order, leaving 0 for the root. For example,
    // R.id.pb_loading goes to slot 99, and the cast of bindings[99] to ProgressBar in the private
    // constructor turns it into pbLoading. A slot number changed here must also be changed in the
    // matching cast below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.titleOrderStatusId, 1);
    sViewsWithIds.put(R.id.orderStatusNameId, 2);
    sViewsWithIds.put(R.id.viewHistory, 3);
    sViewsWithIds.put(R.id.swipe_container, 4);
    sViewsWithIds.put(R.id.contentScrooll, 5);
    sViewsWithIds.put(R.id.driverTitleText, 6);
    sViewsWithIds.put(R.id.driverCallImage, 7);
    sViewsWithIds.put(R.id.driver_card, 8);
    sViewsWithIds.put(R.id.layout_driver, 9);
    sViewsWithIds.put(R.id.driverImage, 10);
    sViewsWithIds.put(R.id.driverName, 11);
    sViewsWithIds.put(R.id.driverCompany, 12);
    sViewsWithIds.put(R.id.fetchItemTitleText, 13);
    sViewsWithIds.put(R.id.shopItemImage, 14);
    sViewsWithIds.put(R.id.buy_item_button, 15);
    sViewsWithIds.put(R.id.layout_item_buy, 16);
    sViewsWithIds.put(R.id.fetchButtonImage, 17);
    sViewsWithIds.put(R.id.fetchItemTitle, 18);
    sViewsWithIds.put(R.id.fetchItemText, 19);
    sViewsWithIds.put(R.id.tripInfoTitle, 20);
    sViewsWithIds.put(R.id.card_trip_details, 21);
    sViewsWithIds.put(R.id.fromTitle, 22);
    sViewsWithIds.put(R.id.imageSender, 23);
    sViewsWithIds.put(R.id.senderName, 24);
    sViewsWithIds.put(R.id.senderCountryFlag, 25);
    sViewsWithIds.put(R.id.senderAddres1, 26);
    sViewsWithIds.put(R.id.senderAddres2, 27);
    sViewsWithIds.put(R.id.toTitle, 28);
    sViewsWithIds.put(R.id.imageReciver, 29);
    sViewsWithIds.put(R.id.receiverName, 30);
    sViewsWithIds.put(R.id.receiverCountryFlag, 31);
    sViewsWithIds.put(R.id.receiverAddres1, 32);
    sViewsWithIds.put(R.id.receiverAddres2, 33);
    sViewsWithIds.put(R.id.imageServiceType, 34);
    sViewsWithIds.put(R.id.serviceTypeTitle, 35);
    sViewsWithIds.put(R.id.leftLayout, 36);
    sViewsWithIds.put(R.id.nameServiceType, 37);
    sViewsWithIds.put(R.id.vehicleTypeImage, 38);
    sViewsWithIds.put(R.id.priceId, 39);
    sViewsWithIds.put(R.id.rightLayout, 40);
    sViewsWithIds.put(R.id.deliveryId, 41);
    sViewsWithIds.put(R.id.fullPriceService, 42);
    sViewsWithIds.put(R.id.image_date_placed, 43);
    sViewsWithIds.put(R.id.datePlacedLayout, 44);
    sViewsWithIds.put(R.id.datePlacedTitle, 45);
    sViewsWithIds.put(R.id.datePlacedData, 46);
    sViewsWithIds.put(R.id.pickUpTimeId, 47);
    sViewsWithIds.put(R.id.imagePickUpTime, 48);
    sViewsWithIds.put(R.id.pickupTimeTitle, 49);
    sViewsWithIds.put(R.id.pickUpTimeData, 50);
    sViewsWithIds.put(R.id.changePickUpTime, 51);
    sViewsWithIds.put(R.id.pickUpTimeLineRow, 52);
    sViewsWithIds.put(R.id.drop_time_layout, 53);
    sViewsWithIds.put(R.id.dropTimeTitle, 54);
    sViewsWithIds.put(R.id.dropOffTimeData, 55);
    sViewsWithIds.put(R.id.changePlacedTime, 56);
    sViewsWithIds.put(R.id.dropoffTimeLine, 57);
    sViewsWithIds.put(R.id.pickLayout, 58);
    sViewsWithIds.put(R.id.pickupAttemptTitle, 59);
    sViewsWithIds.put(R.id.pickAttemptData, 60);
    sViewsWithIds.put(R.id.pickLayoutLine, 61);
    sViewsWithIds.put(R.id.dropLayout, 62);
    sViewsWithIds.put(R.id.deliveryAttemptTitle, 63);
    sViewsWithIds.put(R.id.dropAttemptData, 64);
    sViewsWithIds.put(R.id.dropLayoutLine, 65);
    sViewsWithIds.put(R.id.referenceRow, 66);
    sViewsWithIds.put(R.id.referenceIdTitle, 67);
    sViewsWithIds.put(R.id.referenceIdData, 68);
    sViewsWithIds.put(R.id.referenceIdLine, 69);
    sViewsWithIds.put(R.id.parcelInfoTitle, 70);
    sViewsWithIds.put(R.id.card_parcel, 71);
    sViewsWithIds.put(R.id.parcelTypeTitle, 72);
    sViewsWithIds.put(R.id.itemTypeData, 73);
    sViewsWithIds.put(R.id.descriptionTitle, 74);
    sViewsWithIds.put(R.id.descriptionData, 75);
    sViewsWithIds.put(R.id.parcelPhotoTitle, 76);
    sViewsWithIds.put(R.id.parcelPhotosLayout, 77);
    sViewsWithIds.put(R.id.layoutPhotos, 78);
    sViewsWithIds.put(R.id.hsView, 79);
    sViewsWithIds.put(R.id.llPhotos, 80);
    sViewsWithIds.put(R.id.fragileLine, 81);
    sViewsWithIds.put(R.id.fragileRow, 82);
    sViewsWithIds.put(R.id.fragileTitle, 83);
    sViewsWithIds.put(R.id.recipientInfoTitle, 84);
    sViewsWithIds.put(R.id.card_recipient, 85);
    sViewsWithIds.put(R.id.recipientNameTitle, 86);
    sViewsWithIds.put(R.id.recipientNameData, 87);
    sViewsWithIds.put(R.id.idImageRow, 88);
    sViewsWithIds.put(R.id.image_recipientID, 89);
    sViewsWithIds.put(R.id.customerIdTitle, 90);
    sViewsWithIds.put(R.id.tv_recipients_id, 91);
    sViewsWithIds.put(R.id.noCustomerId, 92);
    sViewsWithIds.put(R.id.signatureImageRow, 93);
    sViewsWithIds.put(R.id.recipientSignTitle, 94);
    sViewsWithIds.put(R.id.tv_recipients_signature, 95);
    sViewsWithIds.put(R.id.noSignatureId, 96);
    sViewsWithIds.put(R.id.deliveryStatusTitle, 97);
    sViewsWithIds.put(R.id.tv_delivered_to, 98);
    sViewsWithIds.put(R.id.pb_loading, 99);
  }
  /**
   * -1L has every bit set, so hasPendingBindings is true from creation. The constructor's
   * invalidateAll replaces it with 1, and executeBindings later clears it to 0.
   */
  private long mDirtyFlags = -1L;
  /**
   * The root RelativeLayout taken from slot 0, held here rather than in the parent's fields.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * The array size, 100, must exceed the highest slot in sViewsWithIds (99). The null argument
   * supplies no include table, so only ids in sViewsWithIds and the root get slots.
   */
  public OrderDetailsNewUiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 100, null, sViewsWithIds));
  }
  /**
   * Receives the array already filled by mapBindings, so each view is found once and then only
   * cast.
   */
  private OrderDetailsNewUiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because no observable fields are tracked, which matches onFieldChange
    // below. Each cast must name the type the parent constructor expects at that position. A view
    // of another type under the mapped id throws ClassCastException here, before any field is
    // stored.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[15]
        , (androidx.cardview.widget.CardView) bindings[71]
        , (androidx.cardview.widget.CardView) bindings[85]
        , (androidx.cardview.widget.CardView) bindings[21]
        , (android.widget.ImageView) bindings[51]
        , (android.widget.ImageView) bindings[56]
        , (android.widget.ScrollView) bindings[5]
        , (android.widget.TextView) bindings[90]
        , (android.widget.TextView) bindings[46]
        , (android.widget.LinearLayout) bindings[44]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[63]
        , (android.widget.TextView) bindings[41]
        , (android.widget.TextView) bindings[97]
        , (android.widget.TextView) bindings[75]
        , (android.widget.TextView) bindings[74]
        , (android.widget.ImageView) bindings[7]
        , (androidx.cardview.widget.CardView) bindings[8]
        , (android.widget.TextView) bindings[12]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[64]
        , (android.widget.TableRow) bindings[62]
        , (android.widget.TableRow) bindings[65]
        , (android.widget.TextView) bindings[55]
        , (android.widget.TableRow) bindings[53]
        , (android.widget.TextView) bindings[54]
        , (android.widget.TableRow) bindings[57]
        , (de.hdodenhof.circleimageview.CircleImageView) bindings[17]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TableRow) bindings[81]
        , (android.widget.TableRow) bindings[82]
        , (android.widget.TextView) bindings[83]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[42]
        , (android.widget.HorizontalScrollView) bindings[79]
        , (android.widget.TableRow) bindings[88]
        , (android.widget.ImageView) bindings[43]
        , (android.widget.ImageView) bindings[48]
        , (android.widget.ImageView) bindings[89]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.ImageView) bindings[23]
        , (android.widget.ImageView) bindings[34]
        , (android.widget.TextView) bindings[73]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[78]
        , (android.widget.RelativeLayout) bindings[36]
        , (android.widget.LinearLayout) bindings[80]
        , (android.widget.TextView) bindings[37]
        , (android.widget.TextView) bindings[92]
        , (android.widget.TextView) bindings[96]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[70]
        , (android.widget.TextView) bindings[76]
        , (android.widget.LinearLayout) bindings[77]
        , (android.widget.TextView) bindings[72]
        , (android.widget.ProgressBar) bindings[99]
        , (android.widget.TextView) bindings[60]
        , (android.widget.TableRow) bindings[58]
        , (android.widget.TableRow) bindings[61]
        , (android.widget.TextView) bindings[50]
        , (android.widget.TableRow) bindings[47]
        , (android.widget.TableRow) bindings[52]
        , (android.widget.TextView) bindings[59]
        , (android.widget.TextView) bindings[49]
        , (android.widget.TextView) bindings[39]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[33]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.TextView) bindings[30]
        , (android.widget.TextView) bindings[84]
        , (android.widget.TextView) bindings[87]
        , (android.widget.TextView) bindings[86]
        , (android.widget.TextView) bindings[94]
        , (android.widget.TextView) bindings[68]
        , (android.widget.TableRow) bindings[69]
        , (android.widget.TextView) bindings[67]
        , (android.widget.TableRow) bindings[66]
        , (android.widget.RelativeLayout) bindings[40]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[27]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[35]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.TableRow) bindings[93]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[98]
        , (android.widget.LinearLayout) bindings[91]
        , (android.widget.LinearLayout) bindings[95]
        , (android.widget.ImageView) bindings[38]
        , (android.widget.TextView) bindings[3]
        );
    // Slot 0 has no entry in sViewsWithIds; it is where mapBindings puts the layout root.
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    // Clears the tag on the root layout once mapping has finished reading the tree.
    this.rootLayout.setTag(null);
    // Associates this binding with root, so DataBindingUtil.getBinding(root) can return it later.
    setRootTag(root);
    // Runs last so every field is assigned before the flags are set and requestRebind() is
    // called.
    invalidateAll();
  }

  /**
   * Sets the flag under the lock but calls requestRebind() after releasing it, so requestRebind()
   * never runs while this object's monitor is held.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: with a single flag bit, 1 already means everything is dirty.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
    // Control falls through to return false only when the flag is 0.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is all this method does, and no view is written. After it runs,
    // hasPendingBindings returns false until invalidateAll sets the flag again.
    synchronized(this) {
      mDirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id: this binding accepts no variable, so calling setVariable on it
    // never changes its state.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always returns false, so no field-change notification ever marks this binding dirty or leads
    // to a rebind.
    return false;
  }
}

/*
 * Holds final, typed references to the views of the order_details_new_ui layout, so callers reach
 * them as fields instead of looking each one up by id. Both inflate overloads inflate that layout
 * through ViewDataBinding.inflateInternal and cast the result to this type.
 * OrderDetailsNewUiBindingImpl extends this class. Its constructor places each view in a numbered
 * slot, casts every slot and passes them here in a fixed order, and the protected constructor
 * stores them. The fields never change after construction, so each reference stays tied to the
 * view tree it was inflated with, and a new inflate gives a new set of views.
 */
package com.miretor.wings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.awsal.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class OrderDetailsNewUiBinding extends ViewDataBinding {
  /**
   * Filled from slot 15, the slot that sViewsWithIds in the Impl gives R.id.buy_item_button. Every
   * field here is paired with its view id the same way: by slot number, through the position of
   * its cast in the Impl's super call.
   */
  @NonNull
  public final CardView buyItemButton;

  /**
   * Slot 71, R.id.card_parcel. The snake_case id and the camelCase field still meet because the
   * pairing goes by slot number and not by name.
   */
  @NonNull
  public final CardView cardParcel;

  @NonNull
  public final CardView cardRecipient;

  @NonNull
  public final CardView cardTripDetails;

  @NonNull
  public final ImageView changePickUpTime;

  @NonNull
  public final ImageView changePlacedTime;

  /**
   * Slot 5 holds the ScrollView whose id is R.id.contentScrooll.
   */
  @NonNull
  public final ScrollView contentScrooll;

  @NonNull
  public final TextView customerIdTitle;

  @NonNull
  public final TextView datePlacedData;

  @NonNull
  public final LinearLayout datePlacedLayout;

  @NonNull
  public final TextView datePlacedTitle;

  @NonNull
  public final TextView deliveryAttemptTitle;

  @NonNull
  public final TextView deliveryId;

  @NonNull
  public final TextView deliveryStatusTitle;

  @NonNull
  public final TextView descriptionData;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final ImageView driverCallImage;

  /**
   * Slot 8, R.id.driver_card. The field and the Impl cast are both CardView, so the view with that
   * id must be a CardView, or the Impl constructor throws ClassCastException.
   */
  @NonNull
  public final CardView driverCard;

  @NonNull
  public final TextView driverCompany;

  /**
   * Slot 10 is cast to CircleImageView from the imported de.hdodenhof library, so a plain
   * ImageView under that id would fail the cast.
   */
  @NonNull
  public final CircleImageView driverImage;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView driverTitleText;

  @NonNull
  public final TextView dropAttemptData;

  @NonNull
  public final TableRow dropLayout;

  @NonNull
  public final TableRow dropLayoutLine;

  @NonNull
  public final TextView dropOffTimeData;

  /**
   * Slot 53, R.id.drop_time_layout, cast to TableRow.
   */
  @NonNull
  public final TableRow dropTimeLayout;

  @NonNull
  public final TextView dropTimeTitle;

  @NonNull
  public final TableRow dropoffTimeLine;

  @NonNull
  public final CircleImageView fetchButtonImage;

  @NonNull
  public final TextView fetchItemText;

  @NonNull
  public final TextView fetchItemTitle;

  @NonNull
  public final TextView fetchItemTitleText;

  @NonNull
  public final TableRow fragileLine;

  @NonNull
  public final TableRow fragileRow;

  @NonNull
  public final TextView fragileTitle;

  @NonNull
  public final TextView fromTitle;

  @NonNull
  public final TextView fullPriceService;

  @NonNull
  public final HorizontalScrollView hsView;

  @NonNull
  public final TableRow idImageRow;

  /**
   * Slot 43, R.id.image_date_placed.
   */
  @NonNull
  public final ImageView imageDatePlaced;

  @NonNull
  public final ImageView imagePickUpTime;

  /**
   * Slot 89, R.id.image_recipientID. The id's casing differs from the field name, which does not
   * matter because the pairing goes by slot.
   */
  @NonNull
  public final ImageView imageRecipientId;

  @NonNull
  public final ImageView imageReciver;

  @NonNull
  public final ImageView imageSender;

  @NonNull
  public final ImageView imageServiceType;

  @NonNull
  public final TextView itemTypeData;

  /**
   * Slot 9, R.id.layout_driver, a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutDriver;

  @NonNull
  public final RelativeLayout layoutItemBuy;

  @NonNull
  public final LinearLayout layoutPhotos;

  @NonNull
  public final RelativeLayout leftLayout;

  @NonNull
  public final LinearLayout llPhotos;

  @NonNull
  public final TextView nameServiceType;

  @NonNull
  public final TextView noCustomerId;

  @NonNull
  public final TextView noSignatureId;

  /**
   * Slot 2, R.id.orderStatusNameId. The id ends in "Id" and the field name does not.
   */
  @NonNull
  public final TextView orderStatusName;

  @NonNull
  public final TextView parcelInfoTitle;

  @NonNull
  public final TextView parcelPhotoTitle;

  @NonNull
  public final LinearLayout parcelPhotosLayout;

  @NonNull
  public final TextView parcelTypeTitle;

  /**
   * Slot 99, R.id.pb_loading, is the highest slot. It is why the Impl asks mapBindings for an
   * array of 100, with slot 0 kept for the root layout.
   */
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView pickAttemptData;

  @NonNull
  public final TableRow pickLayout;

  @NonNull
  public final TableRow pickLayoutLine;

  @NonNull
  public final TextView pickUpTimeData;

  @NonNull
  public final TableRow pickUpTimeId;

  @NonNull
  public final TableRow pickUpTimeLineRow;

  @NonNull
  public final TextView pickupAttemptTitle;

  @NonNull
  public final TextView pickupTimeTitle;

  @NonNull
  public final TextView priceId;

  @NonNull
  public final TextView receiverAddres1;

  @NonNull
  public final TextView receiverAddres2;

  @NonNull
  public final ImageView receiverCountryFlag;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView recipientInfoTitle;

  @NonNull
  public final TextView recipientNameData;

  @NonNull
  public final TextView recipientNameTitle;

  @NonNull
  public final TextView recipientSignTitle;

  @NonNull
  public final TextView referenceIdData;

  @NonNull
  public final TableRow referenceIdLine;

  @NonNull
  public final TextView referenceIdTitle;

  @NonNull
  public final TableRow referenceRow;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final TextView senderAddres1;

  @NonNull
  public final TextView senderAddres2;

  @NonNull
  public final ImageView senderCountryFlag;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView serviceTypeTitle;

  @NonNull
  public final ImageView shopItemImage;

  @NonNull
  public final TableRow signatureImageRow;

  /**
   * Slot 4, R.id.swipe_container.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Slot 1, R.id.titleOrderStatusId, the lowest view slot. The field's type, LinearLayout, comes
   * from the cast and not from the name.
   */
  @NonNull
  public final LinearLayout titleOrderStatus;

  @NonNull
  public final TextView toTitle;

  @NonNull
  public final TextView tripInfoTitle;

  /**
   * Slot 98, R.id.tv_delivered_to.
   */
  @NonNull
  public final TextView tvDeliveredTo;

  /**
   * Slot 91, R.id.tv_recipients_id. Despite the tv prefix it is typed LinearLayout, matching its
   * cast in the Impl.
   */
  @NonNull
  public final LinearLayout tvRecipientsId;

  /**
   * Slot 95, R.id.tv_recipients_signature, also a LinearLayout.
   */
  @NonNull
  public final LinearLayout tvRecipientsSignature;

  @NonNull
  public final ImageView vehicleTypeImage;

  /**
   * Slot 3, R.id.viewHistory, a TextView.
   */
  @NonNull
  public final TextView viewHistory;

  /**
   * Arguments are matched by position to the Impl's super call. Many neighbours share a type, such
   * as the runs of TextView parameters, so swapping two of them still compiles and silently binds
   * each field to the other's view. The parameter list and the Impl cast list must change
   * together.
   */
  protected OrderDetailsNewUiBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull CardView buyItemButton, @NonNull CardView cardParcel,
      @NonNull CardView cardRecipient, @NonNull CardView cardTripDetails,
      @NonNull ImageView changePickUpTime, @NonNull ImageView changePlacedTime,
      @NonNull ScrollView contentScrooll, @NonNull TextView customerIdTitle,
      @NonNull TextView datePlacedData, @NonNull LinearLayout datePlacedLayout,
      @NonNull TextView datePlacedTitle, @NonNull TextView deliveryAttemptTitle,
      @NonNull TextView deliveryId, @NonNull TextView deliveryStatusTitle,
      @NonNull TextView descriptionData, @NonNull TextView descriptionTitle,
      @NonNull ImageView driverCallImage, @NonNull CardView driverCard,
      @NonNull TextView driverCompany, @NonNull CircleImageView driverImage,
      @NonNull TextView driverName, @NonNull TextView driverTitleText,
      @NonNull TextView dropAttemptData, @NonNull TableRow dropLayout,
      @NonNull TableRow dropLayoutLine, @NonNull TextView dropOffTimeData,
      @NonNull TableRow dropTimeLayout, @NonNull TextView dropTimeTitle,
      @NonNull TableRow dropoffTimeLine, @NonNull CircleImageView fetchButtonImage,
      @NonNull TextView fetchItemText, @NonNull TextView fetchItemTitle,
      @NonNull TextView fetchItemTitleText, @NonNull TableRow fragileLine,
      @NonNull TableRow fragileRow, @NonNull TextView fragileTitle, @NonNull TextView fromTitle,
      @NonNull TextView fullPriceService, @NonNull HorizontalScrollView hsView,
      @NonNull TableRow idImageRow, @NonNull ImageView imageDatePlaced,
      @NonNull ImageView imagePickUpTime, @NonNull ImageView imageRecipientId,
      @NonNull ImageView imageReciver, @NonNull ImageView imageSender,
      @NonNull ImageView imageServiceType, @NonNull TextView itemTypeData,
      @NonNull RelativeLayout layoutDriver, @NonNull RelativeLayout layoutItemBuy,
      @NonNull LinearLayout layoutPhotos, @NonNull RelativeLayout leftLayout,
      @NonNull LinearLayout llPhotos, @NonNull TextView nameServiceType,
      @NonNull TextView noCustomerId, @NonNull TextView noSignatureId,
      @NonNull TextView orderStatusName, @NonNull TextView parcelInfoTitle,
      @NonNull TextView parcelPhotoTitle, @NonNull LinearLayout parcelPhotosLayout,
      @NonNull TextView parcelTypeTitle, @NonNull ProgressBar pbLoading,
      @NonNull TextView pickAttemptData, @NonNull TableRow pickLayout,
      @NonNull TableRow pickLayoutLine, @NonNull TextView pickUpTimeData,
      @NonNull TableRow pickUpTimeId, @NonNull TableRow pickUpTimeLineRow,
      @NonNull TextView pickupAttemptTitle, @NonNull TextView pickupTimeTitle,
      @NonNull TextView priceId, @NonNull TextView receiverAddres1,
      @NonNull TextView receiverAddres2, @NonNull ImageView receiverCountryFlag,
      @NonNull TextView receiverName, @NonNull TextView recipientInfoTitle,
      @NonNull TextView recipientNameData, @NonNull TextView recipientNameTitle,
      @NonNull TextView recipientSignTitle, @NonNull TextView referenceIdData,
      @NonNull TableRow referenceIdLine, @NonNull TextView referenceIdTitle,
      @NonNull TableRow referenceRow, @NonNull RelativeLayout rightLayout,
      @NonNull TextView senderAddres1, @NonNull TextView senderAddres2,
      @NonNull ImageView senderCountryFlag, @NonNull TextView senderName,
      @NonNull TextView serviceTypeTitle, @NonNull ImageView shopItemImage,
      @NonNull TableRow signatureImageRow, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull LinearLayout titleOrderStatus, @NonNull TextView toTitle,
      @NonNull TextView tripInfoTitle, @NonNull TextView tvDeliveredTo,
      @NonNull LinearLayout tvRecipientsId, @NonNull LinearLayout tvRecipientsSignature,
      @NonNull ImageView vehicleTypeImage, @NonNull TextView viewHistory) {
    // Java requires this call first, so no field is set before ViewDataBinding is initialised.
    // _localFieldCount sizes the observable-field tracking, and the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the argument of the same name. The set is complete only when this
    // constructor returns, which is why the Impl calls invalidateAll after its super call.
    this.buyItemButton = buyItemButton;
    this.cardParcel = cardParcel;
    this.cardRecipient = cardRecipient;
    this.cardTripDetails = cardTripDetails;
    this.changePickUpTime = changePickUpTime;
    this.changePlacedTime = changePlacedTime;
    this.contentScrooll = contentScrooll;
    this.customerIdTitle = customerIdTitle;
    this.datePlacedData = datePlacedData;
    this.datePlacedLayout = datePlacedLayout;
    this.datePlacedTitle = datePlacedTitle;
    this.deliveryAttemptTitle = deliveryAttemptTitle;
    this.deliveryId = deliveryId;
    this.deliveryStatusTitle = deliveryStatusTitle;
    this.descriptionData = descriptionData;
    this.descriptionTitle = descriptionTitle;
    this.driverCallImage = driverCallImage;
    this.driverCard = driverCard;
    this.driverCompany = driverCompany;
    this.driverImage = driverImage;
    this.driverName = driverName;
    this.driverTitleText = driverTitleText;
    this.dropAttemptData = dropAttemptData;
    this.dropLayout = dropLayout;
    this.dropLayoutLine = dropLayoutLine;
    this.dropOffTimeData = dropOffTimeData;
    this.dropTimeLayout = dropTimeLayout;
    this.dropTimeTitle = dropTimeTitle;
    this.dropoffTimeLine = dropoffTimeLine;
    this.fetchButtonImage = fetchButtonImage;
    this.fetchItemText = fetchItemText;
    this.fetchItemTitle = fetchItemTitle;
    this.fetchItemTitleText = fetchItemTitleText;
    this.fragileLine = fragileLine;
    this.fragileRow = fragileRow;
    this.fragileTitle = fragileTitle;
    this.fromTitle = fromTitle;
    this.fullPriceService = fullPriceService;
    this.hsView = hsView;
    this.idImageRow = idImageRow;
    this.imageDatePlaced = imageDatePlaced;
    this.imagePickUpTime = imagePickUpTime;
    this.imageRecipientId = imageRecipientId;
    this.imageReciver = imageReciver;
    this.imageSender = imageSender;
    this.imageServiceType = imageServiceType;
    this.itemTypeData = itemTypeData;
    this.layoutDriver = layoutDriver;
    this.layoutItemBuy = layoutItemBuy;
    this.layoutPhotos = layoutPhotos;
    this.leftLayout = leftLayout;
    this.llPhotos = llPhotos;
    this.nameServiceType = nameServiceType;
    this.noCustomerId = noCustomerId;
    this.noSignatureId = noSignatureId;
    this.orderStatusName = orderStatusName;
    this.parcelInfoTitle = parcelInfoTitle;
    this.parcelPhotoTitle = parcelPhotoTitle;
    this.parcelPhotosLayout = parcelPhotosLayout;
    this.parcelTypeTitle = parcelTypeTitle;
    this.pbLoading = pbLoading;
    this.pickAttemptData = pickAttemptData;
    this.pickLayout = pickLayout;
    this.pickLayoutLine = pickLayoutLine;
    this.pickUpTimeData = pickUpTimeData;
    this.pickUpTimeId = pickUpTimeId;
    this.pickUpTimeLineRow = pickUpTimeLineRow;
    this.pickupAttemptTitle = pickupAttemptTitle;
    this.pickupTimeTitle = pickupTimeTitle;
    this.priceId = priceId;
    this.receiverAddres1 = receiverAddres1;
    this.receiverAddres2 = receiverAddres2;
    this.receiverCountryFlag = receiverCountryFlag;
    this.receiverName = receiverName;
    this.recipientInfoTitle = recipientInfoTitle;
    this.recipientNameData = recipientNameData;
    this.recipientNameTitle = recipientNameTitle;
    this.recipientSignTitle = recipientSignTitle;
    this.referenceIdData = referenceIdData;
    this.referenceIdLine = referenceIdLine;
    this.referenceIdTitle = referenceIdTitle;
    this.referenceRow = referenceRow;
    this.rightLayout = rightLayout;
    this.senderAddres1 = senderAddres1;
    this.senderAddres2 = senderAddres2;
    this.senderCountryFlag = senderCountryFlag;
    this.senderName = senderName;
    this.serviceTypeTitle = serviceTypeTitle;
    this.shopItemImage = shopItemImage;
    this.signatureImageRow = signatureImageRow;
    this.swipeContainer = swipeContainer;
    this.titleOrderStatus = titleOrderStatus;
    this.toTitle = toTitle;
    this.tripInfoTitle = tripInfoTitle;
    this.tvDeliveredTo = tvDeliveredTo;
    this.tvRecipientsId = tvRecipientsId;
    this.tvRecipientsSignature = tvRecipientsSignature;
    this.vehicleTypeImage = vehicleTypeImage;
    this.viewHistory = viewHistory;
  }

  /**
   * Delegates with the default data binding component.
   */
  @NonNull
  public static OrderDetailsNewUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent() returns whatever component was last set as the
    // default, which can be null. That value is passed on unchanged to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller supply the binding component explicitly instead of the default.
   */
  @NonNull
  public static OrderDetailsNewUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.order_details_new_ui with root and attachToRoot used as
    // LayoutInflater.inflate would use them, then returns the binding for that layout. The cast
    // throws ClassCastException if that binding is not of this type.
    return (OrderDetailsNewUiBinding) ViewDataBinding.inflateInternal(inflater, R.layout.order_details_new_ui, root, attachToRoot, component);
  }
}

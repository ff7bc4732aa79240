/*
 * Holds one delivery order for the app. An order is built either empty and filled through setters,
 * or in one pass from a server JSON object by the JSON constructor. That constructor reads keys
 * with the org.json opt and isNull calls, so absent keys leave fields null or at a default. It
 * also works out values the JSON does not carry directly: the pick-up and drop-off places, the
 * cash-on-delivery amount, the discount flag, the payer and the promise-date flag. Nested objects
 * go to their own JSON constructors, and any exception raised while parsing escapes unchecked
 * through sneakyThrow.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable without a declared serialVersionUID; the annotation silences the compiler warning
 * about that, so nested types stored in fields must also be serializable for the whole order to
 * serialize.
 */
@SuppressWarnings("serial")
public final class Order implements Serializable {

    private Long id;
    private Integer companyId;
    private OrderStatus status;
    private String orderNumber;
    private String note;
    private String deliveredTo;
    private String deliverySignature;
    /**
     * When the key is absent or null, the JSON constructor stores 0 here rather than leaving null,
     * and deliverToPhotoId gets the same treatment.
     */
    private Long deliverToSignatureId;
    private String deliveredToPhoto;
    private Long deliverToPhotoId;
    private DeliveryOption actualDeliveryOption;
    private User customer;
    private SelectItem driver;
    private double amount;
    private Date createdDate;
    private Date pickUpTime;
    private boolean forceCreate;
    private boolean pickupTimeNow;
    private PackageItem packageItem;
    private PromoCod promoCod;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private List<ChargeItem> chargeItems;
    /**
     * Starts at 0 and only changes through its setter; the JSON constructor never reads a helper
     * count.
     */
    private int numberOfHelpers = 0;
    private boolean discountApplied = false;
    /**
     * Holds the charge of the last COD entry in charge_items, and stays 0 when there is none.
     */
    private double codAmount;
    private ArrayList<String> photos;
    private ArrayList<Long> attachments;
    private double creditBalance;
    private PaymentType paymentType;
    private boolean paymentStatus;
    private PaymentDoneByType payerType;
    private String payPalUrl;
    private boolean receive;
    private RecipientDropDownEnum recipientNotAvailable;
    private List<HistoryItem> historyItems;
    private String distance;
    private SelectItem supplier;
    private Date deadLineTime;
    private SelectItem warehouse;
    /**
     * Boxed, but after JSON construction it is never null, because optBoolean falls back to false.
     */
    private Boolean uae;
    private boolean fragile;
    private NewPackageItem newPackageItem;
    private Long deliveryAttemptCount;
    private Long pickUpAttemptCount;
    private Integer pickupTimeslotId;
    private Integer deliveryTimeslotId;
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;
    private Date merchantPromiseDate;
    /**
     * True whenever merchant_promise_date is present and non-null, even if its string is empty and
     * merchantPromiseDate stays null.
     */
    private Boolean hasPromiseDate;
    private FetchItem fetchItem;
    private boolean shopOrder;
    private String currencyCode;
    private String currencyName;
    private String referenceId;

	 /*===========================================
     * Constructors and methods
	 *===========================================*/

    public Order() {
    }

    /**
     * Scans chargeItems in list order and returns the charge of the first SERVICE entry; a null
     * list, an empty list or no SERVICE entry gives 0. For example, [COD 5, SERVICE 12, SERVICE 3]
     * gives 12.
     */
    public double getServiceChargeItemPrice() {
        if (chargeItems == null) {
            return 0;
        } else {
            for (ChargeItem chargeItem : chargeItems) {
                if (ChargeType.SERVICE.equals(chargeItem.getChargeType()))
                    return chargeItem.getCharge();
            }
            return 0;
        }
    }

    /**
     * Parses in a fixed order because some steps read fields set earlier: pickUpTime depends on
     * pickupTimeNow, the payer fallback depends on paymentType, and the currency step depends on
     * fetchItem.
     */
    public Order(JSONObject jsonObject) {
        // JSON errors are rethrown unchecked
        try {
            discountApplied = false;
            // optLong and optInt return 0 for a missing key, so id and companyId are never null
            // after this constructor, just 0.
            id = jsonObject.optLong("id");
            companyId = jsonObject.optInt("company_id");
            status = OrderStatus.fromValue(jsonObject.optString("status"));
            orderNumber = jsonObject.optString("order_number");
            if (!jsonObject.isNull("note"))
                note = jsonObject.optString("note");
            if (!jsonObject.isNull("delivered_to"))
                deliveredTo = jsonObject.optString("delivered_to");
            if (!jsonObject.isNull("delivery_signature"))
                deliverySignature = jsonObject.optString("delivery_signature");
            if (!jsonObject.isNull("delivery_signature_id"))
                deliverToSignatureId = jsonObject.optLong("delivery_signature_id");
            else
                deliverToSignatureId = 0L;

            if (!jsonObject.isNull("delivered_to_photo"))
                deliveredToPhoto = jsonObject.optString("delivered_to_photo");
            if (!jsonObject.isNull("delivered_to_photo_id"))
                deliverToPhotoId = jsonObject.optLong("delivered_to_photo_id");
            else
                deliverToPhotoId = 0L;

            // Passed an empty string when the key is missing, because optString returns "" rather
            // than null.
            actualDeliveryOption = DeliveryOption.fromJsonValue(jsonObject.optString("actual_delivery_option"));

            // Only the id, name and description of the nested customer object are copied into a
            // fresh User; every other User field keeps its default.
            if (!jsonObject.isNull("customer")) {
                customer = new User();
                customer.setCustomerId(jsonObject.optJSONObject("customer").optInt("id"));
                customer.setFirstName(jsonObject.optJSONObject("customer").optString("name"));
                // The nested object's description value is stored as the customer's phone.
                customer.setPhone(jsonObject.optJSONObject("customer").optString("description"));
            }

            if (!jsonObject.isNull("driver"))
                driver = new SelectItem(jsonObject.optJSONObject("driver"));
            // A missing or non-numeric amount becomes 0 through the explicit default.
            amount = jsonObject.optDouble("amount", 0);
            createdDate = TimeUtils.parseDate(jsonObject.optString("created_date"));

            pickupTimeNow = jsonObject.optBoolean("pickup_time_now");
            // A pick-up time is parsed only for scheduled orders, so with pickup_time_now true
            // pickUpTime stays null even if the JSON has one. An empty string is skipped so
            // parseDate is never called with "".
            if (!isPickupTimeNow()) {

                String dateString = jsonObject.optString("pickup_time", "");
                if (!dateString.isEmpty())
                    pickUpTime = TimeUtils.parseDate(dateString);
            }
            if (!jsonObject.isNull("package"))
                packageItem = new PackageItem(jsonObject.optJSONObject("package"));
            if (!jsonObject.isNull("promo"))
                promoCod = new PromoCod(jsonObject.optJSONObject("promo"));
            // Each location is sorted by its own pickup flag, and later entries overwrite earlier
            // ones. For example, locations [pickup A, drop B, drop C] end with pickUpPlace A and
            // dropOffPlace C.
            if (!jsonObject.isNull("locations")) {
                JSONArray locationsArray = jsonObject.getJSONArray("locations");
                final int placesSize = locationsArray.length();
                for (int i = 0; i < placesSize; i++) {
                    Place place = new Place(locationsArray.getJSONObject(i));
                    if (place.isPickup()) {
                        pickUpPlace = place;
                    } else {
                        dropOffPlace = place;
                    }
                }
            }

            if (!jsonObject.isNull("charge_items")) {
                JSONArray chargeItemsArray = jsonObject.getJSONArray("charge_items");
                final int chargeItemsSize = chargeItemsArray.length();
                // The list is created only when charge_items is present, so getChargeItems can
                // return null; getServiceChargeItemPrice handles that.
                chargeItems = new ArrayList<>();
                for (int i = 0; i < chargeItemsSize; i++) {
                    ChargeItem chargeItem = new ChargeItem(chargeItemsArray.getJSONObject(i));
                    chargeItems.add(chargeItem);
                    // One pass both keeps every item and derives two summaries: the last COD
                    // charge becomes codAmount, and any DISCOUNT item sets the discount flag. For
                    // example, [DISCOUNT, COD 20, COD 30] gives codAmount 30 and hasDiscount true.
                    if (ChargeType.COD.equals(chargeItem.getChargeType()))
                        codAmount = chargeItem.getCharge();
                    else if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType()))
                        discountApplied = true;
                }
            }
            // Photos
            photos = new ArrayList<>();
            // photos and attachments are always non-null after this constructor, and empty when
            // their key is absent.
            if (!jsonObject.isNull("photos")) {
                final JSONArray photoJSONArray = jsonObject.getJSONArray("photos");
                final int photoSize = photoJSONArray.length();
                for (int i = 0; i < photoSize; i++) {
                    photos.add(photoJSONArray.getString(i));
                }
            }
            attachments = new ArrayList<>();
            if (!jsonObject.isNull("attachments")) {
                final JSONArray photoJSONArray = jsonObject.getJSONArray("attachments");
                final int attachmentSize = photoJSONArray.length();
                for (int i = 0; i < attachmentSize; i++) {
                    attachments.add(photoJSONArray.getLong(i));
                }
            }
            // paymentType is read before the payer block because the fallback there depends on it.
            // With no payer key, PAYPAL gives CLIENT, CASH gives SENDER, and any other type leaves
            // payerType null.
            paymentType = PaymentType.fromValue(jsonObject.optString("payment_type"));
            paymentStatus = jsonObject.optBoolean("payment_status", false);
            // Set Payer
            if (!jsonObject.isNull("payer"))
                payerType = PaymentDoneByType.fromValue(jsonObject.optString("payer"));
            else if (paymentType == PaymentType.PAYPAL)
                payerType = PaymentDoneByType.CLIENT;
            else if (paymentType == PaymentType.CASH)
                payerType = PaymentDoneByType.SENDER;

            // When the key is missing or null, LEAVE_CONCIERGE is used as the default choice.
            if (!jsonObject.isNull("recipient_not_available")) {
                recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(jsonObject.optString("recipient_not_available"));
            } else recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;
            if (!jsonObject.isNull("supplier")) {
                supplier = new SelectItem(jsonObject.getJSONObject("supplier"));
            }
            // Like the other optional timestamps, this stays null when the key is null, missing or
            // an empty string, so callers must check for null.
            if (!jsonObject.isNull("deadline_time")) {
                String dateString = jsonObject.optString("deadline_time", "");
                if (!dateString.isEmpty()) {
                    deadLineTime = TimeUtils.parseDate(dateString);
                }
            }
            if (!jsonObject.isNull("warehouse")) {
                warehouse = new SelectItem(jsonObject.getJSONObject("warehouse"));
            }
            uae = jsonObject.optBoolean("uae", false);
            fragile = jsonObject.optBoolean("fragile", false);
            // The attempt counts and timeslot ids are boxed but never null after parsing; missing
            // keys give 0.
            deliveryAttemptCount = jsonObject.optLong("delivery_attempt_count", 0);
            pickUpAttemptCount = jsonObject.optLong("pick_up_attempt_count", 0);
            pickupTimeslotId = jsonObject.optInt("pickup_timeslot_id", 0);
            deliveryTimeslotId = jsonObject.optInt("delivery_timeslot_id", 0);
            if (!jsonObject.isNull("estimated_pickup_time")) {
                String dateString = jsonObject.optString("estimated_pickup_time", "");
                if (!dateString.isEmpty()) {
                    estimatedPickupTime = TimeUtils.parseDate(dateString);
                }
            }
            if (!jsonObject.isNull("estimated_delivery_time")) {
                String dateString = jsonObject.optString("estimated_delivery_time", "");
                if (!dateString.isEmpty()) {
                    estimatedDeliveryTime = TimeUtils.parseDate(dateString);
                }

            }
            // The flag is set from whether the key is present, not from whether a date was parsed.
            if (!jsonObject.isNull("merchant_promise_date")) {
                String dateString = jsonObject.optString("merchant_promise_date", "");
                if (!dateString.isEmpty()) {
                    merchantPromiseDate = TimeUtils.parseDate(dateString);
                }
                hasPromiseDate = true;
            } else {
                hasPromiseDate = false;
            }
            if (!jsonObject.isNull("fetch_item")) {
                fetchItem = new FetchItem(jsonObject.getJSONObject("fetch_item"));
            }
            shopOrder = jsonObject.optBoolean("shop_order", false);

            // When currency exists but its code is null, currencyCode becomes "", whereas a
            // missing currency object leaves both currency fields null.
            if (!jsonObject.isNull("currency")) {
                JSONObject currencyObject = jsonObject.getJSONObject("currency");
                if (!currencyObject.isNull("code"))
                    currencyCode = currencyObject.optString("code");
                else
                    currencyCode = "";
                currencyName = currencyObject.optString("name");
                // This relies on fetchItem having been built from the same key earlier; if that
                // earlier step were moved below this one, this call would hit a null fetchItem.
                if(!jsonObject.isNull("fetch_item")){
                    fetchItem.setCurrency(currencyCode);
                }
            }
            if (!jsonObject.isNull("reference_id")) {
                referenceId = jsonObject.optString("reference_id");
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement only tells the compiler the
            // constructor ends here; the caught exception itself reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the JSON constructor sets this flag, from a DISCOUNT charge item, and no setter changes
     * it.
     */
    public boolean hasDiscount() {
        return discountApplied;
    }

    public boolean isForceCreate() {
        return forceCreate;
    }

    public boolean isFragile() {
        return fragile;
    }

    public boolean isPaymentStatus() {
        return paymentStatus;
    }

    public boolean isPickupTimeNow() {
        return pickupTimeNow;
    }

    public boolean isReceive() {
        return receive;
    }

    public DeliveryOption getActualDeliveryOption() {
        return actualDeliveryOption;
    }

    public double getAmount() {
        return amount;
    }

    public ArrayList<Long> getAttachments() {
        return attachments;
    }


    public List<ChargeItem> getChargeItems() {
        return chargeItems;
    }

    public double getCodAmount() {
        return codAmount;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public double getCreditBalance() {
        return creditBalance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public User getCustomer() {
        return customer;
    }

    public Date getDeadLineTime() {
        return deadLineTime;
    }

    public Long getDeliverToPhotoId() {
        return deliverToPhotoId;
    }

    /**
     * Returns 0, not null, for a JSON-built order with no signature id; a setter can still store
     * null.
     */
    public Long getDeliverToSignatureId() {
        return deliverToSignatureId;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public Long getDeliveryAttemptCount() {
        return deliveryAttemptCount;
    }

    public Integer getDeliveryTimeslotId() {
        return deliveryTimeslotId;
    }

    public String getDistance() {
        return distance;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Date getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public Date getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public FetchItem getFetchItem() {
        return fetchItem;
    }

    /**
     * Null on an order built with the empty constructor until the setter is called; JSON-built
     * orders always hold true or false.
     */
    public Boolean getHasPromiseDate() {
        return hasPromiseDate;
    }

    public List<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIsUAE() {
        return uae;
    }


    public Date getMerchantPromiseDate() {
        return merchantPromiseDate;
    }

    public NewPackageItem getNewPackageItem() {
        return newPackageItem;
    }

    public String getNote() {
        return note;
    }

    public int getNumberOfHelpers() {
        return numberOfHelpers;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Returns the same object as getPackageItem.
     */
    public PackageItem getPackage() {
        return packageItem;
    }

    public PackageItem getPackageItem() {
        return packageItem;
    }

    public String getPayPalUrl() {
        return payPalUrl;
    }

    /**
     * Can be null when the JSON has no payer and the payment type is neither PAYPAL nor CASH.
     */
    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public Long getPickUpAttemptCount() {
        return pickUpAttemptCount;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public Date getPickUpTime() {
        return pickUpTime;
    }

    public Integer getPickupTimeslotId() {
        return pickupTimeslotId;
    }

    public PromoCod getPromoCod() {
        return promoCod;
    }

    /**
     * For JSON-built orders this is never null, because the constructor falls back to
     * LEAVE_CONCIERGE.
     */
    public RecipientDropDownEnum getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public SelectItem getWarehouse() {
        return warehouse;
    }


    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAttachments(ArrayList<Long> attachments) {
        this.attachments = attachments;
    }

    public void setCodAmount(double codAmount) {
        this.codAmount = codAmount;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
    }

    public void setDeliverToPhotoId(Long deliverToPhotoId) {
        this.deliverToPhotoId = deliverToPhotoId;
    }

    public void setDeliverToSignatureId(Long deliverToSignatureId) {
        this.deliverToSignatureId = deliverToSignatureId;
    }

    public void setDeliveryTimeslotId(Integer deliveryTimeslotId) {
        this.deliveryTimeslotId = deliveryTimeslotId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setDropOffPlace(Place dropOffPlace) {
        this.dropOffPlace = dropOffPlace;
    }

    public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
       this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setEstimatedPickupTime(Date estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public void setFetchItem(FetchItem fetchItem) {
        this.fetchItem = fetchItem;
    }

    /**
     * The JSON constructor never sets this flag, so it is false unless set here.
     */
    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }

    public void setFragile(boolean fragile) {
        this.fragile = fragile;
    }

    public void setHasPromiseDate(Boolean hasPromiseDate) {
        this.hasPromiseDate = hasPromiseDate;
    }

    public void setHistoryItems(List<HistoryItem> historyItems) {
        this.historyItems = historyItems;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMerchantPromiseDate(Date merchantPromiseDate) {
        this.merchantPromiseDate = merchantPromiseDate;
    }

    public void setNewPackageItem(NewPackageItem newPackageItem) {
        this.newPackageItem = newPackageItem;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumberOfHelpers(int numberOfHelpers) {
        this.numberOfHelpers = numberOfHelpers;
    }

    public void setPayPalUrl(String payPalUrl) {
        this.payPalUrl = payPalUrl;
    }

    public void setPayerType(PaymentDoneByType payerType) {
        this.payerType = payerType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public void setPickUpPlace(Place pickUpPlace) {
        this.pickUpPlace = pickUpPlace;
    }

    public void setPickUpTime(Date pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    /**
     * Changing this flag does not clear or parse pickUpTime, so a caller switching to "now" must
     * reset the time separately.
     */
    public void setPickupTimeNow(boolean pickupTimeNow) {
        this.pickupTimeNow = pickupTimeNow;
    }

    public void setPickupTimeslotId(Integer pickupTimeslotId) {
        this.pickupTimeslotId = pickupTimeslotId;
    }

    public void setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRecipient_not_available(RecipientDropDownEnum recipientNotAvailable) {
        this.recipientNotAvailable = recipientNotAvailable;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setShopOrder(boolean shopOrder) {
        this.shopOrder = shopOrder;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setUAE(Boolean uae) {
        this.uae = uae;
    }

    /**
     * Generic erasure lets the cast to T pass unchecked, so a checked exception is thrown without
     * being declared. The RuntimeException return type exists only so callers can write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Builds a parcel order from a server JSON object and keeps it as a Serializable bean with getters
 * and setters. The JSON constructor fills the fields in one pass. Nested objects become
 * AddressBook, PackageItemNew, ChargeItem, SelectItem and User values, enum strings go through
 * each type's fromValue or fromJsonValue, and date strings go through TimeUtils.parseDate. Absent
 * or JSON-null keys either leave a field null or set a fixed default. Some fields are derived
 * rather than copied: packageId and courierType from the package type, codAmount and hasDiscount
 * from the charge items, hasPromiseDate from the promise date, and payerType from the payment type
 * when no payer is given. The fields declared after pieceCount are never read from JSON.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderNew implements Serializable {

    private Long id;
    private String orderNumber;
    private Integer companyId;
    private OrderStatus status;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    /**
     * Parsed from package_type. packageId and courierType are copied out of it at parse time, so
     * replacing it later with setPackageItemNew does not change those two fields.
     */
    private PackageItemNew packageItemNew;
    private Long packageId;
    private String courierType;
    private double totalCharge;
    private String currencyCode;
    private String currencyName;
    private Date createdDate;
    private Date pickUpTime;
    private Date dropOffTime;
    private Long pickUpAttemptCount;
    private Long deliveryAttemptCount;
    private Double width;
    private Double length;
    private Double height;
    /**
     * Assigned only when a dimensions object is present. A parsed order without dimensions keeps
     * false, but a dimensions object with no unit gives true.
     */
    private boolean metric;
    private Double chargeableWeight;
    /**
     * Never null after the JSON constructor, where it is empty when photos is absent. It is null
     * after the no-arg constructor until setPhotos is called.
     */
    private ArrayList<String> photos;
    private String note;
    private String recipientName;
    private String customerIDUrl;
    private String recipientSignatureUrl;
    private DeliveryOption deliveryStatus;
    private RecipientDropDownEnum recipientNotAvailable;
    private PaymentType paymentType;
    private boolean paid;
    private PaymentDoneByType payerType;
    private boolean hasDiscount;
    /**
     * Null, not empty, when charge_items is absent. getServiceChargeItemPrice allows for that.
     */
    private List<ChargeItem> chargeItems;
    private double codAmount;
    private boolean fragile;
    private String promoCodeText;
    private Integer pickupTimeslotId;
    private Integer deliveryTimeslotId;
    private Date estimatedPickupTime;
    private Date estimatedDeliveryTime;
    private SelectItem driver;
    private SelectItem supplier;
    private double itemValue;
    private Date merchantPromiseDate;
    /**
     * Boxed, so it is null after the no-arg constructor. The JSON constructor always sets it to
     * true or false.
     */
    private Boolean hasPromiseDate;
    private User customer;
    private SelectItem warehouse;
    private Boolean uae;
    private String referenceId;
    private Integer pieceCount;

    /**
     * Fields from here down are not read by the JSON constructor. They keep Java defaults (null,
     * 0, false) unless assigned afterwards.
     */
    private String payPalUrl;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private String distance;
    private double amount;
    private double creditBalance;
    private boolean shopOrder;
    private boolean pickupTimeNow;
    private boolean receive;
    private boolean forceCreate;

    private ArrayList<Long> attachments;

    private PackageItemNew newPackageItem;
    private PromoCod promoCod;
    private List<HistoryItem> historyItems;
    private int numberOfHelpers = 0;
    private CourierPackageItem courierPackageItem;
    private VolumetricWeightItem volumetricWeightItem;
    private FetchItem fetchItem;
    private String deliveredTo;
    private String deliverySignature;
    private String deliveredToPhoto;
    private DeliveryOption actualDeliveryOption;
    private Date deadLineTime;

    /**
     * Leaves every field at its Java default, so photos, chargeItems, hasPromiseDate and uae are
     * null instead of the defaults the JSON constructor gives them.
     */
    public OrderNew() {
    }

    /**
     * Scans chargeItems in order and returns the charge of the first SERVICE item, ignoring any
     * later ones. For example, items COD 5, SERVICE 12, SERVICE 3 give 12. It returns 0 when the
     * list is null, empty or has no SERVICE item. The constant sits on the left of equals, so an
     * item with a null charge type is skipped instead of throwing.
     */
    public double getServiceChargeItemPrice(){
        if(chargeItems == null)
            return 0.0D;
        for (ChargeItem item : chargeItems) {
            if(ChargeType.SERVICE.equals(item.getChargeType())){
                return item.getCharge();
            }
        }
        return 0.0D;
    }

    /**
     * SneakyThrows lets exceptions from getJSONObject, getJSONArray and getString leave without a
     * throws clause. The isNull guards only cover absent or null keys, so a key holding the wrong
     * JSON type still throws from here.
     */
    @SneakyThrows
    public OrderNew(JSONObject jsonObject) {
        // optLong and optInt return 0 for an absent key, so a parsed order has id and companyId of
        // 0, not null.
        id = jsonObject.optLong("id");
        orderNumber = jsonObject.optString("order_number");
        companyId = jsonObject.optInt("company_id");
        status = OrderStatus.fromValue(jsonObject.optString("status"));

        // isNull is true both for an absent key and for an explicit JSON null, so this one check
        // covers both cases and leaves the address null.
        if (!jsonObject.isNull("sender_data")) {
            JSONObject senderObject = jsonObject.getJSONObject("sender_data");
            senderAddress = new AddressBook(senderObject);
            // The pickup flag tells the sender address (true) apart from the recipient address
            // (false) set just below.
            senderAddress.setPickup(true);
        }

        if (!jsonObject.isNull("recipient_data")) {
            JSONObject recipientObject = jsonObject.getJSONObject("recipient_data");
            recipientAddress = new AddressBook(recipientObject);
            recipientAddress.setPickup(false);
        }

        if (!jsonObject.isNull("package_type")) {
            JSONObject packageObject = jsonObject.getJSONObject("package_type");
            packageItemNew = new PackageItemNew(packageObject);
            // The id passes through intValue before widening to long, so packageId equals getId
            // only while the id fits in an int.
            packageId = Integer.valueOf(packageItemNew.getId().intValue()).longValue();
            // Stores the courier type's string value rather than the enum. It stays null when
            // package_type is absent.
            courierType = packageItemNew.getCourierType().getValue();
        }

        totalCharge = jsonObject.optDouble("total_charge", 0);

        // Three outcomes for currencyCode: no currency object leaves it null, a currency object
        // with a null or absent code gives empty text, and otherwise the code is copied.
        if (!jsonObject.isNull("currency")){
            JSONObject currencyObject = jsonObject.getJSONObject("currency");
            if (!currencyObject.isNull("code")){
                currencyCode = currencyObject.optString("code");
            }else{
                currencyCode = "";
            }

            currencyName = currencyObject.optString("name");
        }

        // Unlike the other dates, created_date is parsed without a null check. parseDate receives
        // whatever optString returns, which is empty text when the key is absent.
        createdDate = TimeUtils.parseDate(jsonObject.optString("created_date"));
        // Pickup and drop-off dates stay null when their keys are absent, without calling
        // parseDate.
        if (!jsonObject.isNull("pickup_date"))
            pickUpTime = TimeUtils.parseDate(jsonObject.optString("pickup_date"));
        if (!jsonObject.isNull("drop_off_date"))
            dropOffTime = TimeUtils.parseDate(jsonObject.optString("drop_off_date"));
        // Attempt counts default to 0, so these Longs are never null after parsing.
        pickUpAttemptCount = jsonObject.optLong("pickup_attempts", 0);
        deliveryAttemptCount = jsonObject.optLong("delivery_attempts", 0);

        // Inside a dimensions object each side defaults to 0. When the object is absent, width,
        // length and height stay null.
        if (!jsonObject.isNull("dimensions")){
            JSONObject dimensionObject = jsonObject.getJSONObject("dimensions");
            width = dimensionObject.optDouble("width", 0);
            length = dimensionObject.optDouble("length", 0);
            height = dimensionObject.optDouble("height", 0);
            // The match against lower-case "metric" is case-sensitive. For example, unit "metric"
            // gives true, "METRIC" or "imperial" give false, and a null or absent unit gives true.
            if (!dimensionObject.isNull("unit")){
                metric = dimensionObject.opt("unit").equals("METRIC".toLowerCase());
            }else {
                metric = true;
            }
        }
        chargeableWeight = jsonObject.optDouble("chargeable_weight", 0);

        // The list is created before the check so photos is never null here. Each array entry is
        // read with getString.
        photos = new ArrayList<String>();
        if (!jsonObject.isNull("photos")){
            JSONArray photoArray = jsonObject.getJSONArray("photos");
            int size = photoArray.length();
            for (int i = 0; i < size; i++){
                photos.add(photoArray.getString(i));
            }
        }
        // These optional texts stay null, not empty, when their key is absent or null.
        if (!jsonObject.isNull("note"))
            note = jsonObject.optString("note");
        if (!jsonObject.isNull("actual_recipient_name"))
            recipientName = jsonObject.optString("actual_recipient_name");
        if (!jsonObject.isNull("actual_recipient_id_card"))
            customerIDUrl = jsonObject.optString("actual_recipient_id_card");
        if (!jsonObject.isNull("actual_recipient_signature"))
            recipientSignatureUrl = jsonObject.optString("actual_recipient_signature");
        if (!jsonObject.isNull("delivery_status"))
            deliveryStatus = DeliveryOption.fromJsonValue(jsonObject.optString("delivery_status"));
        // Falls back to LEAVE_CONCIERGE when the key is absent or null, so this field is never
        // null after parsing.
        if (!jsonObject.isNull("recipient_not_available"))
            recipientNotAvailable = RecipientDropDownEnum.fromJsonValue(jsonObject.optString("recipient_not_available"));
        else{
            recipientNotAvailable = RecipientDropDownEnum.LEAVE_CONCIERGE;
        }
        // paymentType must be read before payer, because the payer fallback below depends on it.
        paymentType = PaymentType.fromValue(jsonObject.optString("payment_type"));
        paid = jsonObject.optBoolean("paid", false);
        // Without a payer key the payer is inferred from the payment type. PAYPAL gives CLIENT,
        // CASH gives SENDER, and any other payment type leaves payerType null.
        if (!jsonObject.isNull("payer")){
            payerType = PaymentDoneByType.fromValue(jsonObject.optString("payer"));
        }else{
            if (paymentType == PaymentType.PAYPAL){
                payerType = PaymentDoneByType.CLIENT;
            }
            else if (paymentType == PaymentType.CASH){
                payerType = PaymentDoneByType.SENDER;
            }
        }

        // hasDiscount starts false and becomes true on any DISCOUNT item. codAmount keeps the
        // charge of the last COD item: with COD items of 5 and 8 it ends at 8, and with none it
        // stays 0.
        hasDiscount = false;
        if (!jsonObject.isNull("charge_items")){
            JSONArray chargeArray = jsonObject.getJSONArray("charge_items");
            int size = chargeArray.length();
            chargeItems = new ArrayList<>();
            for (int i = 0; i < size; i++){
                ChargeItem chargeItem = new ChargeItem(chargeArray.getJSONObject(i));
                chargeItems.add(chargeItem);
                if (ChargeType.COD.equals(chargeItem.getChargeType())){
                    codAmount = chargeItem.getCharge();
                }
                else if (ChargeType.DISCOUNT.equals(chargeItem.getChargeType())){
                    hasDiscount = true;
                }
            }
        }

        fragile = jsonObject.optBoolean("fragile", false);
        // promoCodeText is empty text, not null, when there is no promo code.
        if (!jsonObject.isNull("promo_code"))
            promoCodeText = jsonObject.optString("promo_code");
        else{
            promoCodeText = "";
        }
        // Timeslot ids default to 0 rather than null when their keys are absent.
        pickupTimeslotId = jsonObject.optInt("pickup_timeslot_availability_id", 0);
        deliveryTimeslotId = jsonObject.optInt("drop_off_timeslot_availability_id", 0);
        if (!jsonObject.isNull("pickup_timeslot_time"))
            estimatedPickupTime = TimeUtils.parseDate(jsonObject.optString("pickup_timeslot_time"));
        if (!jsonObject.isNull("drop_off_timeslot_time"))
            estimatedDeliveryTime = TimeUtils.parseDate(jsonObject.optString("drop_off_timeslot_time"));

        // Driver, supplier and warehouse stay null when their keys are absent or null.
        if (!jsonObject.isNull("driver")){
            driver = new SelectItem(jsonObject.optJSONObject("driver"));
        }

        if (!jsonObject.isNull("supplier")){
            supplier = new SelectItem(jsonObject.getJSONObject("supplier"));
        }

        // parcel_value is stored as itemValue, 0 when absent.
        itemValue = jsonObject.optDouble("parcel_value", 0);

        // hasPromiseDate is true exactly when merchantPromiseDate was parsed here.
        if (!jsonObject.isNull("merchant_promise_date")){
            merchantPromiseDate = TimeUtils.parseDate(jsonObject.optString("merchant_promise_date"));
            hasPromiseDate = true;
        }else{
            hasPromiseDate = false;
        }

        // Only three values of the customer object go into the new User: id as customer id, name
        // as first name, and description as phone.
        if (!jsonObject.isNull("customer")){
            customer = new User();
            customer.setCustomerId(jsonObject.optJSONObject("customer").optInt("id"));
            customer.setFirstName(jsonObject.optJSONObject("customer").optString("name"));
            customer.setPhone(jsonObject.optJSONObject("customer").optString("description"));
        }

        if (!jsonObject.isNull("warehouse")){
            warehouse = new SelectItem(jsonObject.getJSONObject("warehouse"));
        }

        // Defaults to false, so the boxed field is never null after parsing.
        uae = jsonObject.optBoolean("uae", false);

        if (!jsonObject.isNull("reference_id"))
            referenceId = jsonObject.optString("reference_id");

        // A missing piece_count gives 0.
        pieceCount = jsonObject.optInt("piece_count", 0);
    }

    /**
     * True only if a DISCOUNT charge item was seen while parsing. This class has no setter that
     * changes it.
     */
    public boolean hasDiscount() {
        return hasDiscount;
    }

    public boolean isForceCreate() {
        return forceCreate;
    }

    public boolean isFragile() {
        return fragile;
    }

    public boolean isMetric() {
        return metric;
    }

    public boolean isPaid() {
        return paid;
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

    public Double getChargeableWeight() {
        return chargeableWeight;
    }

    public double getCodAmount() {
        return codAmount;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public CourierPackageItem getCourierPackageItem() {
        return courierPackageItem;
    }

    public String getCourierType() {
        return courierType;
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

    public String getCustomerIDUrl() {
        return customerIDUrl;
    }

    public Date getDeadLineTime() {
        return deadLineTime;
    }

    public String getDeliveredTo() {
        return deliveredTo;
    }

    public String getDeliveredToPhoto() {
        return deliveredToPhoto;
    }

    public Long getDeliveryAttemptCount() {
        return deliveryAttemptCount;
    }

    public String getDeliverySignature() {
        return deliverySignature;
    }

    public DeliveryOption getDeliveryStatus() {
        return deliveryStatus;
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

    public Date getDropOffTime() {
        return dropOffTime;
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
     * Boxed, so it returns null for an order made with the no-arg constructor.
     */
    public Boolean getHasPromiseDate() {
        return hasPromiseDate;
    }

    public Double getHeight() {
        return height;
    }

    public List<HistoryItem> getHistoryItems() {
        return historyItems;
    }

    public Long getId() {
        return id;
    }

    /**
     * getIsUAE and getUAE return the same field.
     */
    public Boolean getIsUAE() {
        return uae;
    }

    public double getItemValue() {
        return itemValue;
    }

    public Double getLength() {
        return length;
    }

    public Date getMerchantPromiseDate() {
        return merchantPromiseDate;
    }

    public PackageItemNew getNewPackageItem() {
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

    public Long getPackageId() {
        return packageId;
    }

    public PackageItemNew getPackageItemNew() {
        return packageItemNew;
    }

    public String getPayPalUrl() {
        return payPalUrl;
    }

    public PaymentDoneByType getPayerType() {
        return payerType;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this order.
     */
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

    public Integer getPieceCount() {
        return pieceCount;
    }

    public PromoCod getPromoCod() {
        return promoCod;
    }

    public String getPromoCodeText() {
        return promoCodeText;
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientSignatureUrl() {
        return recipientSignatureUrl;
    }

    /**
     * For a parsed order this is LEAVE_CONCIERGE unless the JSON named another value.
     */
    public RecipientDropDownEnum getRecipient_not_available() {
        return recipientNotAvailable;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public AddressBook getSenderAddres() {
        return senderAddress;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public Boolean getUAE() {
        return uae;
    }

    public VolumetricWeightItem getVolumetricWeightItem() {
        return volumetricWeightItem;
    }

    public SelectItem getWarehouse() {
        return warehouse;
    }

    public Double getWidth() {
        return width;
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

    public void setCourierPackageItem(CourierPackageItem courierPackageItem) {
        this.courierPackageItem = courierPackageItem;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setCustomer(User customer) {
        this.customer = customer;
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

    public void setItemValue(double itemValue) {
        this.itemValue = itemValue;
    }

    public void setMerchantPromiseDate(Date merchantPromiseDate) {
        this.merchantPromiseDate = merchantPromiseDate;
    }

    public void setNewPackageItem(PackageItemNew newPackageItem) {
        this.newPackageItem = newPackageItem;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumberOfHelpers(int numberOfHelpers) {
        this.numberOfHelpers = numberOfHelpers;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageItemNew(PackageItemNew packageItemNew) {
        this.packageItemNew = packageItemNew;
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

    public void setPickupTimeNow(boolean pickupTimeNow) {
        this.pickupTimeNow = pickupTimeNow;
    }

    public void setPickupTimeslotId(Integer pickupTimeslotId) {
        this.pickupTimeslotId = pickupTimeslotId;
    }

    public void setPieceCount(Integer pieceCount) {
        this.pieceCount = pieceCount;
    }

    public void setPromoCod(PromoCod promoCod) {
        this.promoCod = promoCod;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRecipientAddress(AddressBook recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setRecipient_not_available(RecipientDropDownEnum recipientNotAvailable) {
        this.recipientNotAvailable = recipientNotAvailable;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSenderAddres(AddressBook senderAddress) {
        this.senderAddress = senderAddress;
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

    public void setVolumetricWeightItem(VolumetricWeightItem volumetricWeightItem) {
        this.volumetricWeightItem = volumetricWeightItem;
    }

}

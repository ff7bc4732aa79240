/*
 * Holds the short form of an order used in order lists, built from one JSON object. The JSON
 * constructor replaces missing or null text fields with empty strings, so display code can use the
 * names without null checks. It reads the numbers with zero defaults and chooses metric units
 * unless the JSON names another unit. Everything else is plain getters and setters over those
 * fields.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with the missing serialVersionUID warning suppressed; PackageItemNew must also be
 * serializable for an item to serialize.
 */
@SuppressWarnings("serial")
public class OrderListItem implements Serializable {
    private Long id;
    private String orderNumber;
    private OrderStatus orderStatus;
    private String recipientName;
    private double chargeWeight;
    private boolean receive;
    private String senderName;
    private String supplierName;
    private String driverName;
    private String warehouseName;
    private PackageItemNew packageItemNew;
    private Date createdDate;
    private double price;
    private PaymentType paymentType;
    private boolean paid;
    /**
     * True for metric dimensions; the constructor sets it from dimension_unit.
     */
    private boolean metric;
    private String currencyCode;
    private String currencyName;

    public OrderListItem() {
    }

    /**
     * Declared to throw JSONException because getJSONObject fails when package_type or currency is
     * present but not a JSON object.
     */
    public OrderListItem(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optLong("id");
        orderNumber = jsonObject.optString("order_number");
        orderStatus = OrderStatus.fromValue(jsonObject.optString("status"));
        // Sender, recipient, supplier, warehouse and driver names are never null after this
        // constructor; a missing or JSON-null value becomes "".
        if (!jsonObject.isNull("sender_name")) {
            senderName = jsonObject.optString("sender_name");
        } else
            senderName = "";
        if (!jsonObject.isNull("recipient_name")) {
            recipientName = jsonObject.optString("recipient_name");
        } else
            recipientName = "";
        if (!jsonObject.isNull("supplier_name")) {
            supplierName = jsonObject.optString("supplier_name");
        } else
            supplierName = "";
        chargeWeight = jsonObject.optDouble("chargeable_weight", 0.0);
        // packageItemNew stays null when package_type is absent, unlike the name fields, which get
        // "".
        if (!jsonObject.isNull("package_type")) {
            JSONObject packageObj = jsonObject.getJSONObject("package_type");
            packageItemNew = new PackageItemNew(packageObj);
        }
        if (!jsonObject.isNull("warehouse_name")) {
            warehouseName = jsonObject.optString("warehouse_name");
        } else
            warehouseName = "";

        // price comes from total_charge and chargeWeight from chargeable_weight; both default to
        // 0.0 when missing or not numeric.
        price = jsonObject.optDouble("total_charge", 0.0);
        createdDate = TimeUtils.parseDate(jsonObject.optString("created_date"));
        // When currency is missing, both currency fields stay null. When it is present with a null
        // code, the code becomes "" while the name is read as given.
        if (!jsonObject.isNull("currency")) {
            JSONObject currencyObject = jsonObject.getJSONObject("currency");
            if (!currencyObject.isNull("code"))
                this.currencyCode = currencyObject.optString("code");
            else
                this.currencyCode = "";
            this.currencyName = currencyObject.optString("name");
        }
        // paid defaults to false when the key is missing.
        paid = jsonObject.optBoolean("paid",false);
        if (!jsonObject.isNull("driver_name")) {
            driverName = jsonObject.optString("driver_name");
        } else
            driverName = "";
        paymentType = PaymentType.fromValue(jsonObject.optString("payment_type"));
        // A missing or null dimension_unit counts as metric. Otherwise only a case-insensitive
        // "METRIC" does, so "metric" gives true and "IMPERIAL" or "" gives false.
        if (!jsonObject.isNull("dimension_unit")) {
            if (("METRIC").equalsIgnoreCase(jsonObject.optString("dimension_unit"))) {
                metric = true;
            } else
                metric = false;
        } else
            metric = true;
    }

    public boolean isMetric() {
        return metric;
    }

    public boolean isPaid() {
        return paid;
    }

    public double getChargeWeight() {
        return chargeWeight;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getDriverName() {
        return driverName;
    }

    public Long getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public PackageItemNew getPackageItemNew() {
        return packageItemNew;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public double getPrice() {
        return price;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setChargeWeight(double chargeWeight) {
        this.chargeWeight = chargeWeight;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setId(Long orderId) {
        this.id = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPackageItemNew(PackageItemNew packageItemNew) {
        this.packageItemNew = packageItemNew;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * receive is set only through this setter; the constructor leaves it false.
     */
    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}

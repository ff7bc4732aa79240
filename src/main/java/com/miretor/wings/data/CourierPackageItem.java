/*
 * Turns one courier package entry from a JSON response into a serializable bean holding the
 * package's own id, name and description, its courier type, vehicle type, price and supplier. The
 * JSON constructor reads each nested object only when its key is present and not JSON null, so
 * absent sections leave their fields null. The no-argument constructor and setters let callers
 * build or adjust an item by hand. The courier type is kept both as a CourierType constant and as
 * the raw code string it was parsed from.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourierPackageItem implements Serializable {

    private CourierType courierType;
    private String description;
    private Integer id;
    private String name;
    /**
     * Built from the nested "price" object by OrderPriceNew; stays null when the response has no
     * price.
     */
    private OrderPriceNew orderPrice;
    private int supplierId;
    private String supplierName;
    private String supplierIcon;
    /**
     * Boxed, so it is null when there is no supplier section; when a supplier is present it is
     * never null, because parsing falls back to 0.
     */
    private Double supplierRate;
    private String courierTypeIcon;
    private String courierTypeCode;
    private String vehicleIcon;
    private String vehicleType;
    private String vehicleName;

    public CourierPackageItem() {
    }

    /**
     * Throws JSONException when courier_type, vehicle_type, price or supplier holds a value that
     * is not a JSON object, since those are read with getJSONObject.
     */
    public CourierPackageItem(JSONObject json) throws JSONException {
        // optInt yields 0 when "id" is missing, so a parsed item never has a null id.
        id = json.optInt("id");
        name = json.optString("name");
        if (!json.isNull("description"))
            description = json.optString("description");
        else
            description = "";
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the whole block and leaves the courier fields null.
        if (!json.isNull("courier_type")) {
            JSONObject jsonObject = json.getJSONObject("courier_type");
            if (!jsonObject.isNull("icon"))
                courierTypeIcon = jsonObject.optString("icon");
            if (!jsonObject.isNull("type")) {
                // fromValue maps an empty or unknown code to URGENT, while courierTypeCode keeps
                // the text exactly as received; for example "in_5_days" gives SAVER here and stays
                // "in_5_days" below.
                courierType = CourierType.fromValue(jsonObject.optString("type"));
                courierTypeCode = jsonObject.optString("type");

            }
        }
        if (!json.isNull("vehicle_type")) {
            JSONObject jsonObject = json.getJSONObject("vehicle_type");
            if (!jsonObject.isNull("icon"))
                vehicleIcon = jsonObject.optString("icon");
            if (!jsonObject.isNull("type"))
                vehicleType = jsonObject.optString("type");
            if (!jsonObject.isNull("name"))
                vehicleName = jsonObject.optString("name");
        }
        if (!json.isNull("price")) {
            JSONObject jsonObject = json.getJSONObject("price");
            orderPrice = new OrderPriceNew(jsonObject);
        }
        if (!json.isNull("supplier")) {
            JSONObject jsonObject = json.getJSONObject("supplier");
            // supplierId is a primitive and optInt falls back to 0, so a supplier without an id
            // reads as 0, the same as an item with no supplier at all.
            supplierId = jsonObject.optInt("id");
            if (!jsonObject.isNull("name"))
                supplierName = jsonObject.optString("name");
            if (!jsonObject.isNull("logo"))
                supplierIcon = jsonObject.optString("logo");
            // A missing rating becomes 0.0 rather than null.
            supplierRate = jsonObject.optDouble("rating", 0);
        }
    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeCode() {
        return courierTypeCode;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPriceNew getOrderPrice() {
        return orderPrice;
    }

    public String getSupplierIcon() {
        return supplierIcon;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public Double getSupplierRate() {
        return supplierRate;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicle_icon() {
        return vehicleIcon;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeCode(String courierTypeCode) {
        this.courierTypeCode = courierTypeCode;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPriceNew orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setSupplierIcon(String supplierIcon) {
        this.supplierIcon = supplierIcon;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierRate(Double supplierRate) {
        this.supplierRate = supplierRate;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String vehicleIcon) {
        this.vehicleIcon = vehicleIcon;
    }
}

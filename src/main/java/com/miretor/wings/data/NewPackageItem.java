/*
 * Parses one delivery package choice from JSON into a label, helper text, cutoff flag and time,
 * vehicle type and a nested OrderPrice. The setters allow later edits.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPackageItem implements Serializable {
    private Integer id;
    private String name;
    private String deliverLabelHelper;
    private Boolean hasCutOffTime;
    private String cutOffTimeEnd;
    private String vehicleType;
    private OrderPrice orderPrice;

    public NewPackageItem() {

    }

    /**
     * The constructor throws JSONException when "cutoff_end" or "price" is missing, since both use
     * get readers. "cutoff_end" is read even when has_cutoff_time is false.
     */
    public NewPackageItem(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optInt("id");
        // The display name comes from "delivery_label", not from a "name" key.
        name = jsonObject.optString("delivery_label");
        deliverLabelHelper = jsonObject.optString("delivery_label_helper");
        hasCutOffTime = jsonObject.optBoolean("has_cutoff_time", false);
        // keep only "HH:mm" of the cutoff time
        cutOffTimeEnd = jsonObject.getString("cutoff_end").substring(0, 5);
        vehicleType = jsonObject.optString("vehicle_type");
        JSONObject orderPriceJson = jsonObject.getJSONObject("price");
        orderPrice = new OrderPrice(orderPriceJson);
    }

    public String getCutOffTimeEnd() {
        return cutOffTimeEnd;
    }

    public String getDeliverLabelHelper() {
        return deliverLabelHelper;
    }

    public Boolean getHasCutOffTime() {
        return hasCutOffTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getOrderPrice() {
        return orderPrice;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setCutOffTimeEnd(String cutOffTimeEnd) {
        this.cutOffTimeEnd = cutOffTimeEnd;
    }

    public void setDeliverLabelHelper(String deliverLabelHelper) {
        this.deliverLabelHelper = deliverLabelHelper;
    }

    public void setHasCutOffTime(Boolean hasCutOffTime) {
        this.hasCutOffTime = hasCutOffTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderPrice(OrderPrice orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}

/*
 * Builds a package offering from a server JSON object: its identity and text, courier type and
 * vehicle details from nested objects, and a price that OrderPriceNew parses from the nested
 * "price" object. All parsing happens in the JSON constructor, while the no-arg constructor and
 * setters build an instance by hand. Any exception raised while parsing, including a checked
 * JSONException, leaves the constructor unchanged through rethrow.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class PackageItemNew implements Serializable {
    private Integer id;
    private String name;
    private String description;
    private String vehicleType;
    private String vehicleName;
    private String vehicleIcon;
    private CourierType courierType;
    private String courierTypeCode;
    private String courierTypeIcon;
    private OrderPriceNew orderPrice;

    public PackageItemNew() {
    }

    /**
     * Keys checked with isNull are skipped when absent or JSON null, so their fields stay null.
     * The exception is description, which becomes "" instead. A missing id gives 0 from optInt,
     * not null.
     */
    public PackageItemNew(JSONObject item) {
        try {
            id = item.optInt("id");
            name = item.optString("name");
            if (!item.isNull("description"))
                description = item.optString("description");
            else
                description = "";
            if (!item.isNull("courier_type")) {
                // getJSONObject throws if "courier_type" holds something other than an object,
                // such as a plain string, and that exception escapes through the catch below.
                JSONObject courierType = item.getJSONObject("courier_type");
                if (!courierType.isNull("icon"))
                    courierTypeIcon = courierType.optString("icon");
                if (!courierType.isNull("type")) {
                    // Both fields come from the same "type" string: courierTypeCode keeps the raw
                    // text and courierType keeps what CourierType.fromValue maps it to.
                    this.courierType = CourierType.fromValue(courierType.optString("type"));
                    courierTypeCode = courierType.optString("type");
                }
            }

            if (!item.isNull("vehicle_type")) {
                JSONObject vehicleType = item.getJSONObject("vehicle_type");
                if (!vehicleType.isNull("icon"))
                    vehicleIcon = vehicleType.optString("icon");
                if (!vehicleType.isNull("type"))
                    this.vehicleType = vehicleType.optString("type");
                if (!vehicleType.isNull("name"))
                    this.vehicleName = vehicleType.optString("name");
            }

            if (!item.isNull("price")) {
                JSONObject price = item.getJSONObject("price");
                orderPrice = new OrderPriceNew(price);

            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only lets the compiler see that
            // the catch block ends here.
            throw rethrow(thrown);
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

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_icon(String vehicle_icon) {
        this.vehicleIcon = vehicle_icon;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the caught exception object itself propagates
        // with its own type and stack trace. The RuntimeException return type lets callers write
        // "throw rethrow(...)".
        throw (T) thrown;
    }
}

/*
 * Holds one delivery package option parsed from a JSON object. The JSON constructor reads the flat
 * fields, the nested "menu" object and a required "price" object, then normalizes JSON nulls so
 * callers see "" or null instead of the text "null". The no-arg constructor and the setters let
 * callers build or adjust an instance without JSON. Being Serializable, the whole object can be
 * passed as one value.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LowestPackageList implements Serializable {
    private Integer id;
    private String name;
    private String code;
    private String fromCity;
    private String toCity;
    private String menuName;
    private String menuDesc;
    private Integer menuId;
    private String capacity;
    private OrderPrice price;
    private Boolean active;
    private String deliverHelperText;
    private String deliverTypeName;
    private String courierTypeIcon;
    private CourierType courierType;
    private String vehicleType;

    public LowestPackageList() {

    }

    /**
     * optInt and optBoolean fall back to 0 and false when a key is missing. optString falls back
     * to "" and turns a JSON null into the text "null", which the checks below undo. getJSONObject
     * throws JSONException when "price" is absent.
     */
    public LowestPackageList(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        code = jsonObject.optString("code");

        // A missing or JSON-null city ends up as "", so the city getters never return null after
        // this constructor. For example, "from_city": null gives getFromCity() == "".
        fromCity = jsonObject.optString("from_city");
        if("null".equals(fromCity))
            fromCity = "";
        toCity = jsonObject.optString("to_city");
        if("null".equals(toCity))
            toCity = "";

        active = jsonObject.optBoolean("active");

        // The three menu fields come from the nested "menu" object, which the payload is expected
        // to carry. A missing "id", "name" or "description" inside it gives 0 or "".
        menuId = jsonObject.optJSONObject("menu").optInt("id");
        menuName = jsonObject.optJSONObject("menu").optString("name");
        menuDesc = jsonObject.optJSONObject("menu").optString("description");

        // isNull is true both for an absent key and for a JSON null, so capacity stays null in
        // either case rather than becoming "" or "null".
        if(!jsonObject.isNull("capacity"))
            capacity = jsonObject.optString("capacity");

        price = new OrderPrice(jsonObject.getJSONObject("price"));

        // courierType and courierTypeIcon use the same guard, so both remain null when their key
        // is absent or null. Otherwise the raw string is mapped through CourierType.fromValue.
        if(!jsonObject.isNull("courier_type"))
            courierType = CourierType.fromValue(jsonObject.optString("courier_type"));

        if(!jsonObject.isNull("courier_type_icon"))
            courierTypeIcon = jsonObject.optString("courier_type_icon");

        vehicleType = jsonObject.optString("vehicle_type");

        // Unlike the cities, a JSON-null label becomes null, not "". A missing key still yields ""
        // from optString, so callers can see either value for "no label".
        deliverTypeName = jsonObject.optString("delivery_label");
        if(deliverTypeName.equals("null"))
            deliverTypeName = null;

        deliverHelperText = jsonObject.optString("delivery_label_helper");
        if(deliverHelperText.equals("null"))
            deliverHelperText = null;
    }

    public Boolean getActive() {
        return active;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCode() {
        return code;
    }

    public CourierType getCourierType() {
        return courierType;
    }

    public String getCourierTypeIcon() {
        return courierTypeIcon;
    }

    public String getDeliverHelperText() {
        return deliverHelperText;
    }

    public String getDeliverTypeName() {
        return deliverTypeName;
    }

    public String getFromCity() {
        return fromCity;
    }

    public Integer getId() {
        return id;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getName() {
        return name;
    }

    public OrderPrice getPrice() {
        return price;
    }

    public String getToCity() {
        return toCity;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setCourierTypeIcon(String courierTypeIcon) {
        this.courierTypeIcon = courierTypeIcon;
    }

    public void setDeliverHelperText(String deliverHelperText) {
        this.deliverHelperText = deliverHelperText;
    }

    public void setDeliverTypeName(String deliverTypeName) {
        this.deliverTypeName = deliverTypeName;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(OrderPrice price) {
        this.price = price;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}

/*
 * Holds a package category parsed from JSON: its name, code and vehicle type, an optional photo
 * and capacity, and a list of NewPackageItem entries built from the "packages" array. The origin
 * and destination places and the vehicle type name are never read from JSON and are filled only
 * through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPackageItem implements Serializable {
    private String name;
    private String photo;
    private String code;
    private String capacity;
    private String vehicleType;
    private String vehicleTypeName;
    private Place cityFrom;
    private Place cityTo;
    private ArrayList<NewPackageItem> packageItems;

    public CategoryPackageItem(JSONObject jsonObject) throws JSONException{
        // The list is created before parsing so the loop below can add through getPackageItems,
        // and so it is empty rather than null when the JSON has no packages.
        packageItems = new ArrayList<NewPackageItem>();
        name = jsonObject.optString("name");
        // Photo and capacity stay null when absent or null in the JSON, while name, code and
        // vehicle type become "" through optString.
        if(!jsonObject.isNull("photo"))
            photo = jsonObject.optString("photo");


        code = jsonObject.optString("code");
        if(!jsonObject.isNull("capacity"))
            capacity = jsonObject.optString("capacity");
        vehicleType = jsonObject.optString("vehicle_type");


        // optJSONArray returns null when the key is missing or is not an array, and the loop guard
        // then skips. Each element is taken with optJSONObject, which gives null for an entry that
        // is not an object.
        JSONArray packages = jsonObject.optJSONArray("packages");
        for(int i =0 ;packages!=null && i<packages.length(); i ++ ){
            getPackageItems().add(new NewPackageItem(packages.optJSONObject(i)));
        }
    }

    public String getCapacity() {
        return capacity;
    }

    public Place getCityFrom() {
        return cityFrom;
    }

    public Place getCityTo() {
        return cityTo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NewPackageItem> getPackageItems() {
        return packageItems;
    }

    public String getPhoto() {
        return photo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns vehicleTypeName, not the "vehicle_type" JSON value. That value is what
     * getVehicleType returns.
     */
    public String getVehicle_type() {
        return vehicleTypeName;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCityFrom(Place cityFrom) {
        this.cityFrom = cityFrom;
    }

    public void setCityTo(Place cityTo) {
        this.cityTo = cityTo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageItems(ArrayList<NewPackageItem> packageItems) {
        this.packageItems = packageItems;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicleTypeName = vehicle_type;
    }
}

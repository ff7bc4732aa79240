/*
 * Models one stop of an order: coordinates, whether it is the pickup point, an address, and
 * contact details kept in a CourierLocation. The JSON constructor reads a server location object,
 * and toJson writes back the coordinates, pickup flag, address and contact fields. Country data,
 * address book, name, order, placeId and the unknown-location flag are set only through setters
 * and are not serialized.
 */
package com.miretor.wings.data;

import android.text.Html;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Place implements Serializable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private boolean isPickup;
    private boolean confirmedByRecipient;
    private boolean locationUnknown;
    private String countryCode;
    private String countryName;
    private Long countryId;
    private AddressBook addressBook;
    private String addressType;
    private String neighborhood;
    private CourierLocation courierLocation;
    private Order order;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    private String placeId;

    /**
     * addressType, neighborhood and confirmedByRecipient are read by the constructor but not
     * written here. When a value is null, JSONObject.put removes the key, so a null address leaves
     * "address" out of the output.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lat", latitude);
        json.put("lon", longitude);
        json.put("pickup", isPickup);
        json.put("address", address);
        // A Place built from JSON always has a CourierLocation, so this branch runs for parsed
        // places. It is skipped only for a Place built with the no-arg constructor or given null
        // through the setter.
        if (courierLocation != null) {
            json.put("company_name", courierLocation.getCompanyName());
            json.put("contact_name", courierLocation.getContactName());
            json.put("email", courierLocation.getEmailAddress());
            json.put("phone", courierLocation.getPhoneNumber());
            json.put("details", courierLocation.getRoomNumber());
            json.put("postcode", courierLocation.getPostCode());
            json.put("address_city", courierLocation.getCityName());
            json.put("address_street", courierLocation.getStreetName());
            json.put("email", courierLocation.getEmailAddress());
        }
        return json;
    }

    public String getAddress() {
        // A null or empty address returns null. Otherwise HTML is decoded to plain text, so "A
        // &amp; B" returns "A & B".
        if (TextUtils.isEmpty(address))
            return null;
        else
            return Html.fromHtml(address).toString();
    }

    public Place() {
    }

    public Place(JSONObject location) {
        // Missing or non-numeric coordinates default to 0.0. Pickup defaults to false, so a
        // location without "pickup" counts as a drop-off.
        latitude = location.optDouble("lat", 0.0);
        longitude = location.optDouble("lon", 0.0);
        isPickup = location.optBoolean("pickup");
        confirmedByRecipient = location.optBoolean("confirmed_by_recipient", false);
        if (!location.isNull("address"))
            address = location.optString("address");
        if (!location.isNull("address_type"))
            addressType = location.optString("address_type");
        if (!location.isNull("neighborhood"))
            neighborhood = location.optString("neighborhood");
        // The CourierLocation is created even when no contact key is present, so
        // getCourierLocation is non-null for every parsed place.
        courierLocation = new CourierLocation();
        if (!location.isNull("company_name"))
            courierLocation.setCompanyName(location.optString("company_name"));
        if (!location.isNull("contact_name"))
            courierLocation.setContactName(location.optString("contact_name"));
        if (!location.isNull("email"))
            courierLocation.setEmailAddress(location.optString("email"));
        if (!location.isNull("phone"))
            courierLocation.setPhoneNumber(location.optString("phone"));
        if (!location.isNull("details"))
            courierLocation.setRoomNumber(location.optString("details"));
        if (!location.isNull("postcode"))
            courierLocation.setPostCode(location.optString("postcode"));
        // "city" takes precedence, and "address_city" is read only when "city" is absent or null.
        // For {"city":"A","address_city":"B"}, the city name is "A".
        if (!location.isNull("city"))
            courierLocation.setCityName(location.optString("city"));
        else if (!location.isNull("address_city"))
            courierLocation.setCityName(location.optString("address_city"));
        if (!location.isNull("address_street"))
            courierLocation.setStreetName(location.optString("address_street"));
    }

    public boolean isSameLocation(Place other) {
        // Double.compare tests exact equality, so points any distance apart differ. Even 0.0 and
        // -0.0 compare as different.
        return Double.compare(other.getLatitude(), this.getLatitude()) == 0 &&
                Double.compare(other.getLongitude(), this.getLongitude()) == 0;
    }

    public boolean isLocationUnknown() {
        return locationUnknown;
    }

    public boolean isPickup() {
        return isPickup;
    }

    public AddressBook getAddressBook() {
        return addressBook;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Long getCountryId() {
        return countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public CourierLocation getCourierLocation() {
        return courierLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Order getOrder() {
        return order;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCourierLocation(CourierLocation courierLocation) {
        this.courierLocation = courierLocation;
    }

    public void setIsPickup(boolean isPickup) {
        this.isPickup = isPickup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationUnknown(boolean locationUnknown) {
        this.locationUnknown = locationUnknown;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}

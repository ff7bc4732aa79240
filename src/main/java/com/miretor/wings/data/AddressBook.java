/*
 * Holds one saved address and builds it from a JSON object. Top-level keys fill the contact,
 * coordinate and street fields, and the nested country, city and neighborhood objects are
 * flattened into id, name and code fields. When the JSON has no phone_without_code, the
 * constructor works it out from phone by keeping only digits and cutting off the dial code that
 * CountryCodes finds for the number. The city and region coordinates, souqAddress and fromMeToSouq
 * are never read from JSON and are filled only through their setters.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressBook implements Serializable {
    private String name;
    private String email;
    private String phone;
    private String phoneWithoutCode;
    private String phoneCode;
    /**
     * Stays null when the JSON id is absent or null, so a null id means the JSON carried no id.
     */
    private Long id;
    private Long countryId;
    private String countryName;
    private String countryCode;
    private Long cityId;
    private String cityName;
    private String cityCode;
    private Long neighborhoodId;
    private String regionName;
    private String neighborhoodCode;
    private String addressType;
    /**
     * A Boolean, but the JSON constructor always sets it, defaulting to false.
     */
    private Boolean pickup;
    private String streetName;
    private String building;
    private String apartment;
    private String landmark;
    private String addressData;
    /**
     * The JSON constructor sets these through optDouble with no fallback, so a missing or
     * non-numeric key gives NaN rather than null.
     */
    private Double lat;
    private Double lon;
    /**
     * Zero counts as "not set" for these two fields: getCityLat and getCityLng return null for 0.
     */
    private Double cityLat;
    private Double cityLng;
    private Double regionLat;
    private Double regionLng;
    private boolean souqAddress;
    private boolean fromMeToSouq;

    /**
     * Leaves every field null (souqAddress false), so the object must be filled through setters
     * before isSameLocation or the unboxing getters are used.
     */
    public AddressBook() {}

    public Double getCityLat() {
        // Example: a stored 0.0 comes back as null, and 24.7 comes back as 24.7.
        return cityLat == null || cityLat == 0 ? null : cityLat;
    }

    public Double getCityLng() {
        return cityLng == null || cityLng == 0 ? null : cityLng;
    }

    public AddressBook(JSONObject jsonObject) {
        // has() and isNull() are both checked so that an absent id and an explicit JSON null both
        // leave id null instead of 0.
        if (jsonObject.has("id") && ! jsonObject.isNull("id")) {
            id = jsonObject.optLong("id");
        }
        // optString gives an empty string when the key is absent.
        name = jsonObject.optString("name");
        // Must run before the fallback below, which reads the phone field set here.
        if (! jsonObject.isNull("phone")) phone = jsonObject.optString("phone");
        // isNull is also true for an absent key, so the else branch runs only when a phone value
        // exists.
        if (! jsonObject.isNull("phone_without_code")) {
            phoneWithoutCode = jsonObject.optString("phone_without_code");
        } else if (! jsonObject.isNull("phone")) {
            // strip the country phone code from the stored phone number
            String trimmedPhone = phone.replaceAll("[^0-9]", "");
            // A null result means no country matched the number, and phoneWithoutCode then stays
            // null.
            String countryCode = CountryCodes.findCountryCodeByNumber(trimmedPhone);
            if (countryCode != null) {
                String code = CountryCodes.getDialCode(countryCode);
                if(! TextUtils.isEmpty(code)) {
                    // Relies on the matched dial code being the prefix of trimmedPhone. Example:
                    // with dial code "12", "12345678" becomes "345678".
                    phoneWithoutCode = trimmedPhone.substring(code.length());
                }
            }
        }
        if (! jsonObject.isNull("phone_code")) phoneCode = jsonObject.optString("phone_code");
        // optDouble without a fallback gives NaN when the key is missing.
        lat = jsonObject.optDouble("lat");
        lon = jsonObject.optDouble("lon");

        // isNull covers both an absent key and a JSON null. countryId becomes 0, not null, when
        // the nested object has no id.
        if (! jsonObject.isNull("country")) {
            JSONObject country = jsonObject.optJSONObject("country");
            countryId = country.optLong("id", 0);
            if (! country.isNull("name")) countryName = country.optString("name");
            if (! country.isNull("code")) countryCode = country.optString("code");
        }
        if (! jsonObject.isNull("city")) {
            JSONObject city = jsonObject.optJSONObject("city");
            cityId = city.optLong("id", 0);
            if (! city.isNull("name")) cityName = city.optString("name");
            if (! city.isNull("code")) cityCode = city.optString("code");
        }
        // The neighborhood object fills regionName and neighborhoodCode. Its coordinates are not
        // read here.
        if (! jsonObject.isNull("neighborhood")) {
            JSONObject region = jsonObject.optJSONObject("neighborhood");
            neighborhoodId = region.optLong("id", 0);
            if (! region.isNull("name")) regionName = region.optString("name");
            if (! region.isNull("code")) neighborhoodCode = region.optString("code");
        }
        if (! jsonObject.isNull("address_type")) addressType = jsonObject.optString("address_type");
        // Defaults to false, so pickup is never null after JSON parsing.
        pickup = jsonObject.optBoolean("pickup", false);
        // Street, building, apartment, landmark and address default to "" when null or absent, so
        // their getters return non-null text. Phone, email and the codes stay null instead.
        if (! jsonObject.isNull("street")) streetName = jsonObject.optString("street");
        else streetName = "";
        if (! jsonObject.isNull("building")) building = jsonObject.optString("building");
        else building = "";
        if (! jsonObject.isNull("apartment")) apartment = jsonObject.optString("apartment");
        else apartment = "";
        if (! jsonObject.isNull("landmark")) landmark = jsonObject.optString("landmark");
        else landmark = "";
        if (! jsonObject.isNull("address")) addressData = jsonObject.optString("address");
        else addressData = "";
        if (! jsonObject.isNull("email")) email = jsonObject.optString("email");
    }

    /**
     * Double.compare treats NaN as equal to NaN, so two addresses parsed without coordinates count
     * as the same location. It also tells 0.0 and -0.0 apart. A null lat or lon on either side
     * throws on unboxing.
     */
    public boolean isSameLocation(AddressBook addressBook) {
        return Double.compare(addressBook.getLat(), getLat()) == 0
                && Double.compare(addressBook.getLon(), getLon()) == 0;
    }

    public boolean isSouqAddress() {
        return souqAddress;
    }

    /**
     * Delegates to Object identity, so two instances with identical fields are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getAddressData() {
        return addressData;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getApartment() {
        return apartment;
    }

    public String getBuiding() {
        return building;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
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

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the same field as getPickup.
     */
    public Boolean getIsPickup() {
        return pickup;
    }

    public String getLandmark() {
        return landmark;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getNeighborhoodCode() {
        return neighborhoodCode;
    }

    public Long getNeighborhoodId() {
        return neighborhoodId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneWithoutCode() {
        return phoneWithoutCode;
    }

    public Boolean getPickup() {
        return pickup;
    }

    /**
     * Unlike getCityLat, this returns the stored value as is, 0 included.
     */
    public Double getRegionLat() {
        return regionLat;
    }

    public Double getRegionLng() {
        return regionLng;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setAddressData(String addressData) {
        this.addressData = addressData;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setBuiding(String buiding) {
        this.building = buiding;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCityLat(Double cityLat) {
        this.cityLat = cityLat;
    }

    public void setCityLng(Double cityLng) {
        this.cityLng = cityLng;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFromMeToSouq(boolean fromMeToSouq) {
        this.fromMeToSouq = fromMeToSouq;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Writes the same field as setPickup.
     */
    public void setIsPickup(Boolean isPickup) {
        this.pickup = isPickup;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeighborhoodCode(String neighborhoodCode) {
        this.neighborhoodCode = neighborhoodCode;
    }

    public void setNeighborhoodId(Long neighborhoodId) {
        this.neighborhoodId = neighborhoodId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setPhoneWithoutCode(String phoneWithoutCode) {
        this.phoneWithoutCode = phoneWithoutCode;
    }

    public void setPickup(Boolean pickup) {
        this.pickup = pickup;
    }

    public void setRegionLat(Double regionLat) {
        this.regionLat = regionLat;
    }

    public void setRegionLng(Double regionLng) {
        this.regionLng = regionLng;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSouqAddress(boolean souqAddress) {
        this.souqAddress = souqAddress;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}

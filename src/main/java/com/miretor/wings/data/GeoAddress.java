package com.miretor.wings.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Address details for a map location. There is no parsing here, and every field stays null until
 * its setter runs.
 */
public class GeoAddress implements Serializable {
    private LatLng latLng;
    private String title;
    private String countryCode;
    private String cityName;
    private String postCode;
    private String streetName;

    public GeoAddress() {
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getTitle() {
        return title;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

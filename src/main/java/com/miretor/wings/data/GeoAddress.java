/*
 * Holds an address's title, country, city, post code and street along with its map coordinates. It
 * keeps the coordinates through Java serialization by writing them by hand.
 */
package com.miretor.wings.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GeoAddress implements Serializable {
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it as two
     * doubles instead.
     */
    private transient LatLng latLng;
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

    /**
     * Writes the default fields first, then a presence flag and, only when coordinates are
     * present, latitude and longitude. For example, LatLng(24.7, 46.6) adds true, 24.7 and 46.6,
     * while null adds just false.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(latLng != null);
        if (latLng != null) {
            out.writeDouble(latLng.latitude);
            out.writeDouble(latLng.longitude);
        }
    }

    /**
     * Must read in the same order writeObject wrote; when the flag is false, latLng stays null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean()) {
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            latLng = new LatLng(latitude, longitude);
        }
    }
}

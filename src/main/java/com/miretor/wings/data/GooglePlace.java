/*
 * Holds a place's name, vicinity, country code and coordinates as a plain serializable bean filled
 * through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class GooglePlace implements Serializable {
    private String name;
    private String vicinity;
    private String countryCode;
    /**
     * Primitive doubles default to 0.0, so a place whose coordinates were never set reads as 0,0
     * rather than null.
     */
    private double latitude;
    private double longitude;

    public GooglePlace() {
    }

    public String getCountryCode() {
        return countryCode;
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

    public String getVicinity() {
        return vicinity;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }
}

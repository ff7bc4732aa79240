/*
 * Holds a country used for marketplace selection, parsed from JSON with an id, name, short name,
 * optional phone and coordinates.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CountryMarketPlace implements Serializable {
    private long id;
    private String countryName;
    private String phone;
    private String shortName;
    private double lat;
    private double lon;


    public CountryMarketPlace(JSONObject jsonObject) {
        // optLong gives 0 for a missing id, and optString gives "" for a missing name.
        id = jsonObject.optLong("id");
        countryName = jsonObject.optString("name");
        // The short name is read from the "description" key, not a key of its own.
        shortName = jsonObject.optString("description");
        // phone stays null when absent or null in the JSON.
        if (!jsonObject.isNull("phone"))
            phone = jsonObject.optString("phone");
        // The fields are primitives and optDouble has no fallback here, so missing coordinates
        // become NaN. Nothing else sets them, since there are no setters for lat and lon.
        lat = jsonObject.optDouble("lat");
        lon = jsonObject.optDouble("lon");
    }

    public String getCountryName() {
        return countryName;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    public String getShortName() {
        return shortName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}

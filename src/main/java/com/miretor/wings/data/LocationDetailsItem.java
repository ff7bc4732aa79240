/*
 * Parses the city, country and neighborhood a location belongs to from JSON, turning each into a
 * SelectItem of id, name and code.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationDetailsItem implements Serializable {

    private SelectItem cityData;
    private SelectItem countryData;
    private SelectItem neighborhoodData;

    public LocationDetailsItem() {
    }
    /**
     * Builds one SelectItem with id defaulting to 0, and name and code to "", when missing or JSON
     * null; jsonObject must not be null.
     */
    private SelectItem setData(JSONObject jsonObject) {
        Long id = jsonObject.optLong("id", 0);
        String name = "";
        if (!jsonObject.isNull("name"))
            name = jsonObject.optString("name");
        String code = "";
        if (!jsonObject.isNull("code"))
            code = jsonObject.optString("code");
        return new SelectItem(id, name, code);
    }
    public LocationDetailsItem(JSONObject jsonObject) {
        // Each part is parsed only when its key is present and not JSON null, so absent parts
        // leave their field null. A present value that is not an object reaches setData as null
        // through optJSONObject.
        if (!jsonObject.isNull("city")) {
            cityData = setData(jsonObject.optJSONObject("city"));
        }
        if (!jsonObject.isNull("country")) {
            countryData = setData(jsonObject.optJSONObject("country"));
        }
        if (!jsonObject.isNull("neighborhood")) {
            neighborhoodData = setData(jsonObject.optJSONObject("neighborhood"));
        }
    }

    public SelectItem getCityData() {
        return cityData;
    }

    public SelectItem getCountryData() {
        return countryData;
    }

    public SelectItem getNeighborhoodData() {
        return neighborhoodData;
    }

    public void setCityData(SelectItem cityData) {
        this.cityData = cityData;
    }

    public void setCountryData(SelectItem countryData) {
        this.countryData = countryData;
    }

    public void setNeighborhoodData(SelectItem neighborhoodData) {
        this.neighborhoodData = neighborhoodData;
    }
}

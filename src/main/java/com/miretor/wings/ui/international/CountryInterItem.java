package com.miretor.wings.ui.international;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable so it can travel as an Intent extra, as the "countryItem" result does.
 */
public class CountryInterItem implements Serializable {

    private Long countryId;
    private String sortName;
    private String name;
    private double latitude;
    private double longitude;

    public CountryInterItem() {

    }

    public CountryInterItem(Long id, String shortName, String name) {
        this.countryId = id;
        this.sortName = shortName;
        this.name = name;
    }

    /**
     * "id" and "name" are required. If either is missing, the JSONException propagates unchecked
     * through rethrow.
     */
    public CountryInterItem(final JSONObject json) {
        super();
        try {
            countryId = json.getLong("id");
            // "sort_name" wins over "description". If both are absent or null, sortName stays
            // null.
            if (!json.isNull("sort_name"))
                sortName = json.getString("sort_name");
            else if (!json.isNull("description"))
                sortName = json.getString("description");
            name = json.getString("name");

            // An absent or null "lat" yields 0.
            latitude = json.isNull("lat") ? 0 : json.getDouble("lat");
            // "lng" is preferred over "lon". If both are absent, longitude is 0.
            if (!json.isNull("lng"))
                longitude = json.getDouble("lng");
            else if (!json.isNull("lon"))
                longitude = json.getDouble("lon");
            else
                longitude = 0;
        } catch (Throwable error) {
            // The throw here only satisfies the compiler. rethrow itself always throws and never
            // returns.
            throw rethrow(error);
        }
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // Rethrows the throwable unchanged, also when it is a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

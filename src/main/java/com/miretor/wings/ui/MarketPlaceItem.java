/*
 * Holds a marketplace's settings parsed from a JSON object in the constructor, with getters and
 * setters for later changes. Absent keys and JSON null are treated alike: numbers and the custom
 * flag get defaults, the id list stays empty, and strings and country stay null.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.CountryMarketPlace;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketPlaceItem implements Serializable {

    private int marketPlaceId;
    private ArrayList<Integer> marketPlaceIds;
    private CountryMarketPlace country;
    private String appName;
    String zoneId;
    private String currency;
    private Boolean custom;
    int decimalPoint;

    public MarketPlaceItem(JSONObject data) throws JSONException {

        // isNull is true for both an absent key and JSON null, so either gives 0; a non-numeric
        // value also ends as 0 through optInt.
        if(!data.isNull("marketplace_id")) {
            this.marketPlaceId = data.optInt("marketplace_id");
        } else {
            this.marketPlaceId = 0;
        }

        // Always created, so getMarketPlaceIds returns null only if the setter is given null.
        marketPlaceIds = new ArrayList<>();

        if(!data.isNull("marketplace_ids")) {
            // Unlike the optional fields, a value that is not an array, or an element that is not
            // a number, throws JSONException and aborts the whole parse.
            JSONArray marketPlaceIdsJsonArray =  data.getJSONArray("marketplace_ids");

            int len = marketPlaceIdsJsonArray.length();
            for (int i = 0; i < len ; i++) {
                int marketPlaceId = marketPlaceIdsJsonArray.getInt(i);
                marketPlaceIds.add(marketPlaceId);
            }
        }



        // Falls back to 2 when the key is absent or its value cannot be read as an int.
        this.decimalPoint = data.optInt("decimal_point",2);

        if(!data.isNull("country")) {
            JSONObject jsonObject = data.getJSONObject("country");
            country = new CountryMarketPlace(jsonObject);
        }

        if(!data.isNull("name")) {
            this.appName = data.optString("name");
        }

        if(!data.isNull("zone_id")) {
            this.zoneId = data.optString("zone_id");
        }

        if(!data.isNull("currency")) {
            this.currency = data.optString("currency");
        }

        // Defaults to true when absent or not convertible; for example {"marketplace_id":7} yields
        // id 7, empty ids, decimalPoint 2, custom true, and null name, zone, currency and country.
        this.custom = data.optBoolean("custom",true);

    }



    public String getAppName() {
        return appName;
    }

    public CountryMarketPlace getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public Boolean getCustom() {
        return custom;
    }

    public int getDecimalPoint() {
        return decimalPoint;
    }

    public int getMarketPlaceId() {
        return marketPlaceId;
    }

    public ArrayList<Integer> getMarketPlaceIds() {
        return marketPlaceIds;
    }

    public String getZoneID() {
        return zoneId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCountry(CountryMarketPlace country) {
        this.country = country;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public void setMarketPlaceId(int marketPlaceId) {
        this.marketPlaceId = marketPlaceId;
    }

    public void setMarketPlaceIds(ArrayList<Integer> marketPlaceIds) {
        this.marketPlaceIds = marketPlaceIds;
    }

    public void setZoneID(String zoneID) {
        this.zoneId = zoneID;
    }

}

/*
 * Holds a country entry built from a short-name key and a JSON object with name and phoneCode.
 * Items sort by display name through Comparable.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem implements Serializable,Comparable<CountryItem> {
    private String countryShortName;
    private String name;
    private String imageURL;
    private String phoneCode;

    /**
     * getString throws JSONException when name or phoneCode is missing, so a malformed entry fails
     * here. imageURL stays null until setImageURL is called.
     */
    public CountryItem(String shortname, JSONObject jsonObject) throws JSONException{
        countryShortName = shortname;
        name = jsonObject.getString("name");
        phoneCode = jsonObject.getString("phoneCode");
    }

    @Override
    public String toString()
    {
        // Prints name, short name and phone code on three lines. imageURL is left out.
        return "Name:"+name+"\n" +
                "ShortName:"+ countryShortName +"\n" +
                "phoneCode:"+ phoneCode+"\n";
    }

    @Override
    public int compareTo(CountryItem o) {
        // Case-sensitive String order, so "Zambia" sorts before "albania". A null name on either
        // side throws.
        return this.getName().compareTo(o.getName());
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}

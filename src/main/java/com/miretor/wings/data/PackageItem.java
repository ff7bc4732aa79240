/*
 * Maps a package option from JSON into a Lombok bean of getters and setters. Capacity, label, city
 * and menu-name fields get empty text instead of null or the text "null". courierType stays null
 * when absent.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;

import org.json.JSONObject;

@Getter @Setter
public class PackageItem implements Serializable {
    private Long id;
    private String name;
    private String code;
    private String capacity;
    private int resId;
    private CourierType courierType;
    private String itemTypeName;
    private String deliverTypeName;
    private String fromCity;
    private String toCity;

    public PackageItem() {
    }

    @SneakyThrows
    public PackageItem(JSONObject jsonObject){
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        code = jsonObject.optString("code");
        // capacity is empty text, not null, when the key is absent or null.
        if (!jsonObject.isNull("capacity")){
            capacity = jsonObject.optString("capacity");
        }else{
            capacity = "";
        }

        if (!jsonObject.isNull("courier_type")){
            courierType = CourierType.fromValue(jsonObject.optString("courier_type"));
        }

        // A value equal to the text "null" is replaced with empty text, so these label and city
        // fields never hold that text. An absent key already gives empty text from optString.
        deliverTypeName = jsonObject.optString("delivery_label");
        if ("null".equals(deliverTypeName)){
            deliverTypeName = "";
        }

        fromCity =  jsonObject.optString("from_city");
        if ("null".equals(fromCity)){
            fromCity = "";
        }

        toCity = jsonObject.optString("to_city");
        if ("null".equals(toCity)){
            toCity = "";
        }

        // A missing or null menu gives an empty itemTypeName. Otherwise the name is taken from the
        // menu object.
        if (!jsonObject.has("menu") || jsonObject.isNull("menu"))
            itemTypeName = "";
        else{
            JSONObject menuObject = jsonObject.getJSONObject("menu");
            itemTypeName = menuObject.optString("name");
        }
    }
}

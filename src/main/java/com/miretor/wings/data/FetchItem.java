/*
 * Holds an item with its shop name, requested and actual details, prices, photos, status and
 * payment flag, read from server JSON and written back as JSON for a new item. The JSON
 * constructor gives every text field a default, turns prices into BigDecimal, keeps photos as a
 * list of URL strings, and maps status and match type to enums. toJson sends only shop name, name,
 * description, approximate price and photos, with the status always set to CREATED; the actual*
 * fields are read but never written.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchItem implements Serializable {

    /**
     * Boxed, so it is null on an item built with the no-argument constructor until setPaid is
     * called; getPaid turns that null into false.
     */
    private Boolean paid;

    private String actualDesc;

    private String actualName;

    private String actualPhoto;

    private BigDecimal actualPrice;

    private BigDecimal approxPrice;

    private String currency;

    private String desc;

    private Long id;

    private MatchTypeEnum matchTypeEnum;

    private String message;

    private String name;

    /**
     * Raw List holding photo URL strings; the JSON constructor always leaves it non-null, possibly
     * empty.
     */
    private List photos;

    private String shopName;

    private FetchItemStatus status;

    public FetchItem() {
    }

    /**
     * Returns null if any put throws JSONException. desc and photos are added only when non-empty,
     * so an empty description or photo list leaves its key out.
     */
    public JSONObject toJson() {
        try {
            JSONObject rootJsonObject = new JSONObject();
            rootJsonObject.put("shop_name", shopName);
            rootJsonObject.put("name", name);
            if (!TextUtils.isEmpty(desc)) {
                rootJsonObject.put("desc", desc);
            }
            // The status written is always CREATED, whatever the status field holds.
            rootJsonObject.put("status", FetchItemStatus.CREATED);
            // Android's JSONObject.put removes the key when given null, so a null shopName, name
            // or approxPrice is left out of the result.
            rootJsonObject.put("approx_price", approxPrice);
            if (photos != null && photos.size() > 0) {
                JSONArray photosJsonArray = new JSONArray();
                for (String photoScaledUrl : (List<String>) photos) {
                    photosJsonArray.put(photoScaledUrl);
                }
                rootJsonObject.put("photos", photosJsonArray);
            }
            return rootJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every string field except message is set to "" when its key is missing or JSON null, so
     * getters return non-null text after parsing.
     */
    public FetchItem(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        if (!jsonObject.isNull("name"))
            name = jsonObject.optString("name");
        else
            name = "";
        if (!jsonObject.isNull("desc"))
            desc = jsonObject.optString("desc");
        else
            desc = "";
        if (!jsonObject.isNull("shop_name"))
            shopName = jsonObject.optString("shop_name");
        else
            shopName = "";
        message = jsonObject.optString("message");
        // fromText returns null for a missing or unrecognized status, so status can be null after
        // parsing.
        status = FetchItemStatus.fromText(jsonObject.optString("status"));
        if (!jsonObject.isNull("actual_photo"))
            actualPhoto = jsonObject.optString("actual_photo");
        else
            actualPhoto = "";
        // Missing prices become 0. BigDecimal.valueOf goes through the double's string form, so
        // 12.5 becomes 12.5 with scale 1 rather than a long binary expansion.
        approxPrice = BigDecimal.valueOf(jsonObject.optDouble("approx_price", 0));
        actualPrice = BigDecimal.valueOf(jsonObject.optDouble("actual_price", 0));
        if (!jsonObject.isNull("actual_name"))
            actualName = jsonObject.optString("actual_name");
        else
            actualName = "";
        if (!jsonObject.isNull("actual_description"))
            actualDesc = jsonObject.optString("actual_description");
        else
            actualDesc = "";
        // matchTypeEnum stays null when match_type is absent.
        if (!jsonObject.isNull("match_type")) {
            matchTypeEnum = MatchTypeEnum.fromValue(jsonObject.optString("match_type"));
        }
        photos = new ArrayList();
        if (!jsonObject.isNull("photos")) {
            // Each entry is read with optString, so a non-string entry is stored as its text form.
            JSONArray array = jsonObject.optJSONArray("photos");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                photos.add(array.optString(i));
            }
        }
        // A missing paid flag parses as false.
        paid = jsonObject.optBoolean("paid", false);
    }

    public Boolean getPaid() {
        return (paid != null) ? paid : false;
    }

    public String getActualDesc() {
        return actualDesc;
    }

    public String getActualName() {
        return actualName;
    }

    public String getActualPhoto() {
        return actualPhoto;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public BigDecimal getApproxPrice() {
        return approxPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public Long getId() {
        return id;
    }

    public MatchTypeEnum getMatchTypeEnum() {
        return matchTypeEnum;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getShopName() {
        return shopName;
    }

    public FetchItemStatus getStatus() {
        return status;
    }

    public void setActualDesc(String actualDesc) {
        this.actualDesc = actualDesc;
    }

    public void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public void setActualPhoto(String actualPhoto) {
        this.actualPhoto = actualPhoto;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setApproxPrice(BigDecimal approxPrice) {
        this.approxPrice = approxPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMatchTypeEnum(MatchTypeEnum matchTypeEnum) {
        this.matchTypeEnum = matchTypeEnum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(FetchItemStatus status) {
        this.status = status;
    }
}

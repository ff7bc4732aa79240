/*
 * Reads a single rating left on an order from JSON: its ids, score, rating type, optional note,
 * and the driver and supplier it refers to as SelectItem objects. Optional keys that are absent or
 * JSON null leave their fields null.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackItem implements Serializable {
    private Integer id;
    private Integer orderId;
    private String comment;
    private SelectItem driver;
    private String ratingType;
    private Integer score;
    private SelectItem supplier;

    public FeedBackItem() {
    }

    public FeedBackItem(JSONObject jsonObject) {
        // optInt makes a missing id, order id or score 0 rather than null, even though the fields
        // are boxed.
        id = jsonObject.optInt("id");
        orderId = jsonObject.optInt("order_id");
        // The JSON key is "note", but the value is kept as comment.
        if (!jsonObject.isNull("note"))
            comment = jsonObject.optString("note");
        if (!jsonObject.isNull("rating_type"))
            ratingType = jsonObject.optString("rating_type");
        score = jsonObject.optInt("score");
        // optJSONObject returns null when the value is present but not an object, and that null is
        // what SelectItem then receives.
        if (!jsonObject.isNull("driver"))
            driver = new SelectItem(jsonObject.optJSONObject("driver"));
        if (!jsonObject.isNull("supplier"))
            supplier = new SelectItem(jsonObject.optJSONObject("supplier"));
    }

    public String getComment() {
        return comment;
    }

    public SelectItem getDriver() {
        return driver;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getRatingType() {
        return ratingType;
    }

    public Integer getScore() {
        return score;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDriver(SelectItem driver) {
        this.driver = driver;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setRatingType(String ratingType) {
        this.ratingType = ratingType;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setSupplier(SelectItem supplier) {
        this.supplier = supplier;
    }
}

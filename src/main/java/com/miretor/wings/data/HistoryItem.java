/*
 * Parses one entry in an order's status history from JSON: the status, when it happened and its
 * coordinates.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class HistoryItem implements Serializable {
    private Date date;
    private double lon;
    private double lat;
    private OrderStatus status;

    public HistoryItem(JSONObject jsonObject) {
        // Missing status or date keys are passed on as "" from optString, leaving the outcome to
        // OrderStatus.fromValue and TimeUtils.parseDate.
        status = OrderStatus.fromValue(jsonObject.optString("status"));
        date = TimeUtils.parseDate(jsonObject.optString("date"));
        // optDouble without a fallback gives NaN, not 0, for a missing or non-numeric coordinate.
        lon = jsonObject.optDouble("lon");
        lat = jsonObject.optDouble("lat");
    }

    public Date getDate() {
        return date;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }
}

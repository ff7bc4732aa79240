/*
 * Holds a price quote parsed from JSON: the total, the previous total, and the base, moving and
 * helper rates. It also holds a Route filled from the optional direction_data object, and
 * everything is exposed through plain getters and setters.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderPrice implements Serializable {

    private double movingRate;
    private double total;
    private double oldTotal;
    private Route route;
    private double baseRate;
    private double helperRate;

    public OrderPrice(JSONObject orderObject) {
        movingRate = orderObject.optDouble("moving_rate", 0);
        // Unlike the other amounts, total has no default. An absent total key gives NaN from
        // optDouble rather than 0.
        total = orderObject.optDouble("total");
        oldTotal = orderObject.optDouble("old_total", 0);
        baseRate = orderObject.optDouble("base_rate", 0);
        helperRate = orderObject.optDouble("helper_rate", 0);

        // The route is always created, so getRoute is never null on a parsed price. Without
        // direction_data it keeps the Route's own defaults.
        route = new Route();
        if (!orderObject.isNull("direction_data")){
            JSONObject directionObject = orderObject.optJSONObject("direction_data");
            // A null or absent duration or distance object gives empty text and 0 instead of being
            // read. The duration value is read as a long and the distance value as an int, so a
            // distance value of 12400 sets length 12400.
            route.setDurationText(directionObject.isNull("duration") ? "" : directionObject.optJSONObject("duration").optString("text"));
            route.setDurationTime(directionObject.isNull("duration") ? 0 : directionObject.optJSONObject("duration").optLong("value"));
            route.setDistanceText(directionObject.isNull("distance") ? "" : directionObject.optJSONObject("distance").optString("text"));
            route.setEndAddressText(directionObject.optString("end_address"));
            route.setLength(directionObject.isNull("distance") ? 0 : directionObject.optJSONObject("distance").optInt("value"));
        }
    }

    public double getBaseRate() {
        return baseRate;
    }

    public double getHelperRate() {
        return helperRate;
    }

    public double getMovingRate() {
        return movingRate;
    }

    public double getOldTotal() {
        return oldTotal;
    }

    public Route getRoute() {
        return route;
    }

    public double getTotal() {
        return total;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public void setHelperRate(double helperRate) {
        this.helperRate = helperRate;
    }

    public void setMovingRate(double movingRate) {
        this.movingRate = movingRate;
    }

    public void setOldTotal(double oldTotal) {
        this.oldTotal = oldTotal;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}

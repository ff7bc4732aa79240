/*
 * Holds a price quote parsed from a flat JSON object. It keeps the currency, totals, base,
 * per-distance and per-weight rates, a unit flag, the chargeable weight, and a Route built from
 * top-level distance, included distance and duration. Lombok generates the accessors.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.directions.route.Route;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;

import org.json.JSONObject;

@Getter @Setter
public class OrderPriceNew implements Serializable {
    private Long id;
    private String currencyCode;
    private String currencyName;
    private double total;
    private double oldTotal;
    private Route route;
    private double baseRate;
    private double perDistance;
    private double perWeight;
    /**
     * Lombok generates only the setter for metric, so no generated getter exposes the flag.
     */
    @Getter(AccessLevel.NONE)
    private boolean metric;
    private double weight;

    @SneakyThrows
    public OrderPriceNew(JSONObject orderObject) {
        id = orderObject.optLong("id");
        // Currency name and code stay null unless present. There is no empty-text fallback here.
        if (!orderObject.isNull("currency")){
            JSONObject currencyObject = orderObject.getJSONObject("currency");
            if (!currencyObject.isNull("name"))
            {
                currencyName = currencyObject.optString("name");
            }

            if (!currencyObject.isNull("code")){
                currencyCode = currencyObject.optString("code");
            }
        }
        total = orderObject.optDouble("total", 0);
        oldTotal = orderObject.optDouble("old_total", 0);
        // The base rate comes from the key "base", and weight further down comes from
        // chargeable_weight.
        baseRate = orderObject.optDouble("base", 0);
        perDistance = orderObject.optDouble("per_distance", 0);
        perWeight = orderObject.optDouble("per_weight", 0);
        // The match is case-insensitive, so "metric" or "METRIC" give true and any other unit
        // gives false. An absent unit also leaves false.
        if (!orderObject.isNull("unit")){
            if ("metric".equalsIgnoreCase(orderObject.optString("unit"))){
                metric = true;
            }else{
                metric = false;
            }
        }
        weight = orderObject.optDouble("chargeable_weight", 0);

        // The route always exists. optInt drops fractions, so a distance of 12.7 becomes length
        // 12.
        route = new Route();
        if (!orderObject.isNull("distance")){
            route.setLength(orderObject.optInt("distance"));
        }
        if (!orderObject.isNull("distance_included")){
            route.setDistanceIncluded(orderObject.optInt("distance_included"));
        }

        if (!orderObject.isNull("duration")){
            route.setDurationTime(orderObject.optInt("duration"));
        }
    }
}

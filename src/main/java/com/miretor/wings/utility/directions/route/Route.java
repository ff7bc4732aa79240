/*
 * Serializable holder for one computed route: a list of LatLng points plus optional text and
 * number details and a list of Segments. Fields start as null or zero and are filled in through
 * setters. The point list can only grow through addPoint. getPoints and getSegments return the
 * live lists, so changes that callers make to them reach this object.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Route implements Serializable {


    public Route() {

    }

    private LatLngBounds latLgnBounds;
    private int length;
    private String copyright;
    private String warning;
    private String country;
    /**
     * Raw-typed but final; getPoints exposes it as List<LatLng>, and addPoint only adds LatLng
     * values, which keeps that view consistent.
     */
    private final List points = new ArrayList();
    private long durationTime;
    private String durationText;
    private String distanceText;
    private String name;
    /**
     * Not final: setSegments replaces it with the caller's own list instance rather than a copy.
     */
    private List segments = new ArrayList();
    private String polyline;
    private String endAddressText;
    private int distanceIncluded;

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public int getDistanceIncluded() {
        return distanceIncluded;
    }

    public void setDistanceIncluded(int distanceIncluded) {
        this.distanceIncluded = distanceIncluded;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getEndAddressText() {
        return endAddressText;
    }

    public void setEndAddressText(String endAddressText) {
        this.endAddressText = endAddressText;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }
    /**
     * Points keep insertion order, so the route's path follows the order of the calls.
     */
    public void addPoint(LatLng p) {
        points.add(p);
    }

    /**
     * Returns the backing list itself, not a copy, so adding to it changes this route.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public LatLngBounds getLatLgnBounds() {
        return latLgnBounds;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    /**
     * A null argument is stored as is, so getSegments can then return null.
     */
    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }
}

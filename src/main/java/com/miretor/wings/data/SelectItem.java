/*
 * Holds one selectable entry: an id and a name, plus an optional code, phone, parent and
 * grandparent codes, and coordinates. An entry is built from explicit values, from coordinate
 * strings, or from a JSON object. Every constructor sets both coordinates to 0, and they keep that
 * value unless the source supplies one.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class SelectItem implements Serializable {
  private Long id;
  private String name;
  private String code;
  private String phone;
  private String parentCode;
  private String gparentCode;
  private double lat;
  private double lng;

  public SelectItem() {
    lat = 0;
    lng = 0;
  }

  public SelectItem(Long id, String name) {
    lat = 0;
    lng = 0;
    this.id = id;
    this.name = name;
  }

  public SelectItem(Long id, String name, String code) {
    lat = 0;
    lng = 0;
    this.id = id;
    this.name = name;
    this.code = code;
  }

  public SelectItem(JSONObject jsonObject) {
    lat = 0;
    lng = 0;
    this.id = jsonObject.optLong("id");
    this.name = jsonObject.optString("name");
    this.code = jsonObject.optString("code");

    // A missing or JSON-null phone becomes an empty string. The parent and grandparent codes below
    // stay null in that case.
    if (!jsonObject.isNull("phone")) {
      this.phone = jsonObject.optString("phone");
    } else {
      this.phone = "";
    }

    if (!jsonObject.isNull("parent_code")) {
      this.parentCode = jsonObject.optString("parent_code");
    }

    if (!jsonObject.isNull("gparent_code")) {
      this.gparentCode = jsonObject.optString("gparent_code");
    }

    // Each coordinate is read on its own, so an object with lat but no lng keeps lng at 0.
    if (!jsonObject.isNull("lat")) {
      lat = jsonObject.optDouble("lat");
    }

    if (!jsonObject.isNull("lng")) {
      lng = jsonObject.optDouble("lng");
    }
  }

  public SelectItem(Long id, String name, String lat, String lng) {
    this.lat = 0;
    this.lng = 0;
    this.id = id;
    this.name = name;
    // Latitude is parsed first. If it is null or not a number, neither coordinate is set and both
    // stay 0. If only longitude fails, as with "12.5" and "abc", lat keeps 12.5 and lng stays 0.
    try {
      this.lat = Double.parseDouble(lat);
      this.lng = Double.parseDouble(lng);
    } catch (NullPointerException | NumberFormatException e) {
    }
  }

  public SelectItem(Long id, String name, String code, String gparentCode, String parentCode) {
    lat = 0;
    lng = 0;
    this.id = id;
    this.name = name;
    this.code = code;
    this.gparentCode = gparentCode;
    this.parentCode = parentCode;
  }

  public String getCode() {
    return this.code;
  }

  public Long getId() {
    return this.id;
  }

  public double getLat() {
    return lat;
  }

  public double getLng() {
    return lng;
  }

  public String getName() {
    return this.name;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }
}

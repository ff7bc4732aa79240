/*
 * Carries settings parsed from a JSON object: top-level marketplace id, country, name, zone,
 * currency and custom flag, plus switches read from a nested setting.settings object. Each switch
 * falls back to a fixed default when its key is absent, so after JSON construction the Boolean
 * getters never return null. The no-argument constructor leaves every field null until setters
 * run.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsItem implements Serializable {
  private CountryInterItem country;
  private Integer marketPlaceId;
  private String name;
  private String zoneId;
  private String currency;
  private Boolean custom;
  private Boolean receiveOrdersFromWing;
  private Boolean disableInternationalOrders;
  private Boolean disableReferenceId;
  private Integer decimalPoint;
  private Boolean newModelEnabled;
  private Boolean disableMandatoryFieldsOnOrderForm;
  private Boolean defaultOrderCreationEnabled;

  public SettingsItem() {
  }

  public SettingsItem(JSONObject jsonObject) throws JSONException {
    // An absent or non-numeric marketplace_id yields 0, not null.
    this.marketPlaceId = Integer.valueOf(jsonObject.optInt("marketplace_id"));
    // The country is built only when the key is present and not JSON null; otherwise it stays
    // null, and callers of getCountry must handle that.
    if (!jsonObject.isNull("country")) {
      this.country = new CountryInterItem(jsonObject.getJSONObject("country"));
    }

    this.name = jsonObject.optString("name");
    this.zoneId = jsonObject.optString("zone_id");
    this.currency = jsonObject.optString("currency");
    this.custom = Boolean.valueOf(jsonObject.optBoolean("custom", false));
    // Both levels must exist and be objects. A missing setting or settings key makes getJSONObject
    // throw JSONException out of this constructor, and no SettingsItem is produced.
    JSONObject jsonObjectSettings = jsonObject.getJSONObject("setting").getJSONObject("settings");
    // With no decimalPoint key the value is 2.
    this.decimalPoint = Integer.valueOf(jsonObjectSettings.optInt("decimalPoint", 2));
    this.disableInternationalOrders = Boolean.valueOf(jsonObjectSettings.optBoolean("disableInternationalOrders", false));
    // receiveWingOrders is the only switch here that defaults to true. Every other switch defaults
    // to false when its key is missing.
    this.receiveOrdersFromWing = Boolean.valueOf(jsonObjectSettings.optBoolean("receiveWingOrders", true));
    // disableReferenceId takes whatever orderReferenceIdVisibility holds as sent, and false when
    // that key is absent.
    this.disableReferenceId = Boolean.valueOf(jsonObjectSettings.optBoolean("orderReferenceIdVisibility", false));
    this.newModelEnabled = Boolean.valueOf(jsonObjectSettings.optBoolean("newModelEnabled", false));
    this.disableMandatoryFieldsOnOrderForm = Boolean.valueOf(jsonObjectSettings.optBoolean("disableMandatoryFieldsOnOrderForm", false));
    this.defaultOrderCreationEnabled = Boolean.valueOf(jsonObjectSettings.optBoolean("defaultOrderCreationEnabled", false));
  }

  public CountryInterItem getCountry() {
    return this.country;
  }

  public String getCurrency() {
    return this.currency;
  }

  public Boolean getCustom() {
    return this.custom;
  }

  public Integer getDecimalPoint() {
    return this.decimalPoint;
  }

  public Boolean getDefaultOrderCreationEnabled() {
    return this.defaultOrderCreationEnabled;
  }

  public Boolean getDisableInternationalOrders() {
    return this.disableInternationalOrders;
  }

  public Boolean getDisableMandatoryFieldsOnOrderForm() {
    return this.disableMandatoryFieldsOnOrderForm;
  }

  public Boolean getDisableReferenceId() {
    return this.disableReferenceId;
  }

  public Integer getMarketPlaceId() {
    return this.marketPlaceId;
  }

  public String getName() {
    return this.name;
  }

  public Boolean getNewModelEnabled() {
    return this.newModelEnabled;
  }

  public Boolean getReceiveOrdersFromWing() {
    return this.receiveOrdersFromWing;
  }

  public String getZoneId() {
    return this.zoneId;
  }

  public void setCountry(CountryInterItem country) {
    this.country = country;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setCustom(Boolean custom) {
    this.custom = custom;
  }

  public void setDecimalPoint(Integer decimalPoint) {
    this.decimalPoint = decimalPoint;
  }

  public void setDefaultOrderCreationEnabled(Boolean defaultOrderCreationEnabled) {
    this.defaultOrderCreationEnabled = defaultOrderCreationEnabled;
  }

  public void setDisableInternationalOrders(Boolean disableInternationalOrders) {
    this.disableInternationalOrders = disableInternationalOrders;
  }

  public void setDisableMandatoryFieldsOnOrderForm(Boolean disableMandatoryFieldsOnOrderForm) {
    this.disableMandatoryFieldsOnOrderForm = disableMandatoryFieldsOnOrderForm;
  }

  public void setDisableReferenceId(Boolean disableReferenceId) {
    this.disableReferenceId = disableReferenceId;
  }

  public void setMarketPlaceId(Integer marketPlaceId) {
    this.marketPlaceId = marketPlaceId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNewModelEnabled(Boolean newModelEnabled) {
    this.newModelEnabled = newModelEnabled;
  }

  public void setReceiveOrdersFromWing(Boolean receiveOrdersFromWing) {
    this.receiveOrdersFromWing = receiveOrdersFromWing;
  }

  public void setZoneId(String zoneId) {
    this.zoneId = zoneId;
  }
}

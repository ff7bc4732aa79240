/*
 * Models a user built from a JSON object, holding identity, contact, notification, verification
 * and balance data. While filling its own fields, the JSON constructor writes the marketplace id,
 * locale, currency code, country, country short name and a credit-merchant flag through
 * PreferenceUtils. Constructing a User from JSON therefore changes those preferences as a side
 * effect. Session id, password, Facebook data, settings, active and hasSession are never read from
 * JSON and must be set through setters afterwards.
 */
package com.miretor.wings.data;

import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements Serializable {
  /**
   * Fixed version id for Java serialization. Changing it makes previously serialized User objects
   * fail to deserialize.
   */
  private static final long serialVersionUID = -7495897652017488896L;
  /**
   * These fields are protected, so subclasses and same-package code can read and set them directly
   * as well as through the accessors.
   */
  protected String sessionId;
  protected Integer id;
  protected Integer customerId;
  protected String email;
  protected String login;
  protected String phone;
  protected String password;
  private boolean active;
  private String facebookId;
  private String facebookAccessToken;
  private boolean facebookAccount;
  private String firstName;
  private String lastName;
  private boolean pushStatus;
  private boolean smsStatus;
  private boolean verified;
  private boolean unlimitedCredit;
  private String totalBalance;
  private String availableBalance;
  private String currencyCode;
  private String currencyName;
  private String countryCode;
  private String countryName;
  private String countryShortName;
  private SettingsItem settingsItem;
  private boolean hasSession;

  public User() {
  }

  public User(JSONObject jSONObjectLogin) {
    try {
      // optInt returns 0 for an absent key, so id and customerId are 0, not null, when missing.
      this.id = jSONObjectLogin.optInt("user_id");
      this.customerId = jSONObjectLogin.optInt("customer_id");
      this.email = jSONObjectLogin.optString("email");
      this.login = jSONObjectLogin.optString("login");
      // phone falls back to an empty string on absent or JSON-null input, while the first and last
      // names stay null in that case.
      if (!jSONObjectLogin.isNull("phone")) {
        this.phone = jSONObjectLogin.optString("phone");
      } else {
        this.phone = "";
      }

      if (!jSONObjectLogin.isNull("first_name")) {
        this.firstName = jSONObjectLogin.optString("first_name");
      }

      if (!jSONObjectLogin.isNull("last_name")) {
        this.lastName = jSONObjectLogin.optString("last_name");
      }

      // Absent flags read as false.
      this.pushStatus = jSONObjectLogin.optBoolean("push_status");
      this.smsStatus = jSONObjectLogin.optBoolean("sms_status");
      this.verified = jSONObjectLogin.optBoolean("valid_phone");
      this.unlimitedCredit = jSONObjectLogin.optBoolean("unlimited_credit");
      // Balances are stored as the text of a double. An absent key yields NaN, so the field holds
      // "NaN"; a value of 12.5 becomes "12.5".
      this.totalBalance = String.valueOf(jSONObjectLogin.optDouble("total_balance"));
      this.availableBalance = String.valueOf(jSONObjectLogin.optDouble("available_balance"));
      // Preference writes happen during parsing. If a later step throws, earlier writes such as
      // this marketplace id stay in place.
      if (!jSONObjectLogin.isNull("marketplace_id")) {
        PreferenceUtils.setMarketPlaceId(jSONObjectLogin.optInt("marketplace_id"));
      }

      // The locale changes only when language sync is enabled and a language_key is present;
      // otherwise it is left as it was.
      if (PreferenceUtils.isLanguageSyncEnabled() && !jSONObjectLogin.isNull("language_key")) {
        PreferenceUtils.setLocale(jSONObjectLogin.optString("language_key"));
      }

      if (!jSONObjectLogin.isNull("currency")) {
        // The currency code goes both into this object and into PreferenceUtils. If currency is
        // not an object, getJSONObject throws and the catch rethrows the exception.
        JSONObject currencyObject = jSONObjectLogin.getJSONObject("currency");
        this.currencyCode = currencyObject.optString("code");
        PreferenceUtils.setCurrencyCode(currencyObject.optString("code"));
        this.currencyName = currencyObject.optString("name");
      }

      if (!jSONObjectLogin.isNull("country")) {
        JSONObject countryObject = jSONObjectLogin.getJSONObject("country");
        // countryCode is the country id as text: id 5 gives "5", and a missing id gives "0". The
        // description key serves as the short name.
        this.countryCode = String.valueOf(countryObject.optLong("id"));
        this.countryName = countryObject.optString("name");
        this.countryShortName = countryObject.optString("description");
        // The whole country object is also handed to CountryInterItem, and the result is stored
        // through PreferenceUtils.
        PreferenceUtils.setCountry(new CountryInterItem(countryObject));
        PreferenceUtils.setCountryShortName(countryObject.optString("description"));
      }

      // Only the exact value CASH_CLIENTS clears the credit-merchant flag. Any other non-null
      // merchant_type sets it, and an absent or null one clears it. Every branch writes the flag,
      // so a successful parse always replaces the earlier value.
      if (!jSONObjectLogin.isNull("merchant_type")) {
        if ("CASH_CLIENTS".equals(jSONObjectLogin.optString("merchant_type"))) {
          PreferenceUtils.setCreditMerchant(false);
        } else {
          PreferenceUtils.setCreditMerchant(true);
        }
      } else {
        PreferenceUtils.setCreditMerchant(false);
      }
    } catch (Throwable throwable) {
      // Any failure, including a checked JSONException, is rethrown unchanged even though the
      // constructor declares no exceptions.
      throw sneakyThrow(throwable);
    }

  }

  public boolean isActive() {
    return this.active;
  }

  public boolean isFacebookAccount() {
    return this.facebookAccount;
  }

  /**
   * hasSession changes only through setHasSession; the JSON constructor leaves it false.
   */
  public boolean hasSession() {
    return this.hasSession;
  }

  public boolean isPushStatus() {
    return this.pushStatus;
  }

  public boolean isSmsStatus() {
    return this.smsStatus;
  }

  public boolean isUnlimitedCredit() {
    return this.unlimitedCredit;
  }

  public boolean isVerified() {
    return this.verified;
  }

  public String getAvailableBalance() {
    return this.availableBalance;
  }

  public String getCountryCode() {
    return this.countryCode;
  }

  public String getCountryName() {
    return this.countryName;
  }

  public String getCountryShortName() {
    return this.countryShortName;
  }

  public String getCurrencyCode() {
    return this.currencyCode;
  }

  public String getCurrencyName() {
    return this.currencyName;
  }

  public Integer getCustomerId() {
    return this.customerId;
  }

  public String getEmail() {
    return this.email;
  }

  public String getFacebookAccessToken() {
    return this.facebookAccessToken;
  }

  public String getFacebookId() {
    return this.facebookId;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public Integer getId() {
    return this.id;
  }

  public String getLastName() {
    return this.lastName;
  }

  public String getLogin() {
    return this.login;
  }

  public String getPassword() {
    return this.password;
  }

  public String getPhone() {
    return this.phone;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public SettingsItem getSettingsItem() {
    return this.settingsItem;
  }

  public String getTotalBalance() {
    return this.totalBalance;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setAvailableBalance(String availableBalance) {
    this.availableBalance = availableBalance;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public void setCountryShortName(String countryShortName) {
    this.countryShortName = countryShortName;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  public void setCurrencyName(String currencyName) {
    this.currencyName = currencyName;
  }

  public void setCustomerId(Integer customerId) {
    this.customerId = customerId;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFacebookAccessToken(String facebookAccessToken) {
    this.facebookAccessToken = facebookAccessToken;
  }

  public void setFacebookAccount(boolean facebookAccount) {
    this.facebookAccount = facebookAccount;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setHasSession(boolean hasSession) {
    this.hasSession = hasSession;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPushStatus(boolean pushStatus) {
    this.pushStatus = pushStatus;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setSettingsItem(SettingsItem settingsItem) {
    this.settingsItem = settingsItem;
  }

  public void setSmsStatus(boolean smsStatus) {
    this.smsStatus = smsStatus;
  }

  public void setTotalBalance(String totalBalance) {
    this.totalBalance = totalBalance;
  }

  public void setUnlimitedCredit(boolean unlimitedCredit) {
    this.unlimitedCredit = unlimitedCredit;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  @Override
  public String toString() {
    // The text covers id, phone, session id, email, password, Facebook id and token, and first
    // name. Last name, balances, country and settings are left out.
    return "User{id=" + this.id + ", phone=\'" + this.phone + '\'' + ", sessionId=\'" + this.sessionId + '\'' + ", email=\'" + this.email + '\'' + ", password=\'" + this.password + '\'' + ", facebookId=\'" + this.facebookId + '\'' + ", facebookAccessToken=\'" + this.facebookAccessToken + '\'' + ", name=\'" + this.firstName + '\'' + '}';
  }

  // Rethrows the original exception without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so it never fails and the original Throwable is thrown
    // as is. Because T is inferred at the call site, callers need no throws clause.
    throw (T) thrown;
  }
}

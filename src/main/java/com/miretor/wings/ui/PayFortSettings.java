/*
 * Reads one JSON object into string fields in the constructor and exposes each through a getter.
 * There are no setters, so an instance does not change after it is built.
 */
package com.miretor.wings.ui;

import org.json.JSONObject;

/**
 * Payment-gateway settings of one order, as the server sends them and as they are saved back
 * (UserService.getPayFortSettings / savePayFortSettings). Keys are the server's snake_case names.
 */
public class PayFortSettings {

    /**
     * Every field is text, whatever JSON type the server sends, and is null when the key was
     * absent.
     */
    private String accessCode;
    private String amount;
    private String command;
    private String currency;
    private String customerEmail;
    private String language;
    private String merchant_identifier;
    private String merchant_reference;
    private String sdkToken;
    private String fortId;
    private String customerIp;
    private String customerName;
    private String orderId;
    private String eci;
    private String expiryDate;
    private String paymentOption;
    private String paymentURL;
    private String responseCode;
    private String responseMessage;
    private String returnURL;
    private String signature;
    private String status;

    /**
     * optString with a null fallback leaves a field null for a missing key instead of giving an
     * empty string, so callers can tell a key that was not sent from one sent empty.
     */
    public PayFortSettings(JSONObject object) {
        accessCode = object.optString("access_code", null);
        // Numbers are kept in their string form: an amount of 1500 in the JSON becomes "1500"
        // here, and any parsing is left to the caller.
        amount = object.optString("amount", null);
        command = object.optString("command", null);
        currency = object.optString("currency", null);
        customerEmail = object.optString("customer_email", null);
        language = object.optString("language", null);
        // These two fields keep the JSON key spelling, and so do their getters below.
        merchant_identifier = object.optString("merchant_identifier", null);
        merchant_reference = object.optString("merchant_reference", null);
        sdkToken = object.optString("sdk_token", null);
        fortId = object.optString("fort_id", null);
        customerIp = object.optString("customer_ip", null);
        customerName = object.optString("customer_name", null);
        orderId = object.optString("order_id", null);
        eci = object.optString("eci", null);
        expiryDate = object.optString("expiry_date", null);
        paymentOption = object.optString("payment_option", null);
        // Read by the same rule as the other keys; nothing here checks that the value is a usable
        // URL.
        paymentURL = object.optString("payment_url", null);
        responseCode = object.optString("response_code", null);
        responseMessage = object.optString("response_message", null);
        returnURL = object.optString("return_url", null);
        signature = object.optString("signature", null);
        status = object.optString("status", null);
    }

    /**
     * Each getter returns its field exactly as read in the constructor, which may be null.
     */
    public String getAccessCode() {
        return accessCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getCommand() {
        return command;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getLanguage() {
        return language;
    }

    public String getMerchant_identifier() {
        return merchant_identifier;
    }

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getFortId() {
        return fortId;
    }

    public String getCustomerIp() {
        return customerIp;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getEci() {
        return eci;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Like the other values, status stays raw text; nothing in this class interprets it.
     */
    public String getStatus() {
        return status;
    }
}

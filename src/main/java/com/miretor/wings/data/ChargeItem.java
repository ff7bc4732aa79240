/*
 * Holds one charge line parsed from JSON: its type, quantity, amount, paid flag and payer. Missing
 * keys fall back to the org.json defaults.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ChargeItem implements Serializable {
    private ChargeType chargeType;
    private int quantity;
    private double charge;
    private boolean paid;
    private PaymentDoneByType payer;

    public ChargeItem(JSONObject chargeObject) {
        // fromText returns null for an unknown or empty charge_type, so chargeType can be null.
        chargeType = ChargeType.fromText(chargeObject.optString("charge_type"));
        // optInt gives 0 and optBoolean gives false when the key is missing.
        quantity = chargeObject.optInt("quantity");
        // The explicit fallback of 0 keeps a missing charge from becoming NaN.
        charge = chargeObject.optDouble("charge", 0);
        paid = chargeObject.optBoolean("paid");
        payer = PaymentDoneByType.fromValue(chargeObject.optString("payer"));
    }

    public boolean isPaid() {
        return paid;
    }

    public double getCharge() {
        return charge;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public PaymentDoneByType getPayer() {
        return payer;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public void setChargeType(ChargeType chargeType) {
        this.chargeType = chargeType;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPayer(PaymentDoneByType payer) {
        this.payer = payer;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

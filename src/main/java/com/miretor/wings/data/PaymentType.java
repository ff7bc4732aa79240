/*
 * Lists payment methods, each tied to the string the server uses. Each method maps to and from
 * that string and to a localized label taken from string resources.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;

public enum PaymentType {
    CASH("cash"),
    /**
     * The card option travels as "pay_fort", so fromValue("pay_fort") returns CREDIT_CARD.
     */
    CREDIT_CARD("pay_fort"),
    PAYPAL("paypal"),
    CREDIT_BALANCE("credit_balance");

    String value;

    PaymentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel(Context ctx) {
        switch (this) {
            case CASH:
                return ctx.getString(R.string.cash);
            case PAYPAL:
                return ctx.getString(R.string.paypal);
            case CREDIT_CARD:
                return ctx.getString(R.string.credit_card);
            case CREDIT_BALANCE:
                return ctx.getString(R.string.credit_balance);
        }
        return ctx.getString(R.string.cash);
    }

    /**
     * Null, empty or unknown strings all give CASH, and matching is exact and case-sensitive.
     */
    public static PaymentType fromValue(String val) {
        if (TextUtils.isEmpty(val))
            return CASH;
        for (PaymentType t : values())
            if (val.equals(t.value))
                return t;
        return CASH;
    }
}

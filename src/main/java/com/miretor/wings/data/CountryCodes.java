package com.miretor.wings.data;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Country dialling codes by ISO country code (e.g. "AE" gives "971"), taken from the
 * libphonenumber tables.
 */
public class CountryCodes {

    /**
     * The dialling code without "+", or null for an unknown country code.
     */
    public static String getDialCode(String countryShortName) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryShortName);
        return code == 0 ? null : String.valueOf(code);
    }

    /**
     * The ISO country code whose dialling code starts the digits-only number, or null when none
     * does. Dialling codes are 1 to 3 digits and none is a prefix of another.
     */
    public static String findCountryCodeByNumber(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (int length = 1; length <= 3 && length <= number.length(); length++) {
            String region = util.getRegionCodeForCountryCode(Integer.parseInt(number.substring(0, length)));
            if (!"ZZ".equals(region) && !PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region)) {
                return region;
            }
        }
        return null;
    }
}

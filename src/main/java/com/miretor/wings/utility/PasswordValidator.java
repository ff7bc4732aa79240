package com.miretor.wings.utility;

import java.util.regex.Pattern;

/**
 * Checks a password against the rules set by the last configure call: its length and, when
 * required, a special character, a capital letter and a digit.
 */
public class PasswordValidator {
    private static Pattern pattern = Pattern.compile(".*");

    public static void configure(boolean forceSpecialChar, boolean forceCapitalLetter,
            boolean forceNumber, int minLength, int maxLength) {
        StringBuilder regex = new StringBuilder("^");
        if (forceSpecialChar)
            regex.append("(?=.*[^A-Za-z0-9])");
        if (forceCapitalLetter)
            regex.append("(?=.*[A-Z])");
        if (forceNumber)
            regex.append("(?=.*[0-9])");
        regex.append(".{").append(minLength).append(',').append(maxLength).append("}$");
        pattern = Pattern.compile(regex.toString());
    }

    public static boolean validate(String password) {
        return pattern.matcher(password).matches();
    }
}

package com.miretor.wings.accounts;

/**
 * How the user signs in on the login screens.
 */
public enum AuthType {
    EMAIL
}

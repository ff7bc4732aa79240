/*
 * Empty abstract base class with no fields or methods.
 */
package com.miretor.wings.accounts;

public abstract class AccountBase {
}

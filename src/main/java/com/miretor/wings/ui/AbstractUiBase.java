/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.miretor.wings.ui;

public abstract class AbstractUiBase {
}

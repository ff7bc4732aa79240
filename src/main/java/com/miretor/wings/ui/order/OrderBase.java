/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.miretor.wings.ui.order;

public abstract class OrderBase {
}

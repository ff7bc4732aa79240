/*
 * Holds an empty abstract class; it declares no fields or methods.
 */
package com.miretor.wings.ui;

public abstract class AbstractUiHelper {
}

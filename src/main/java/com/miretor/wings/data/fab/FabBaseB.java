/*
 * Declares a memberless abstract class, so it can only be subclassed.
 */
package com.miretor.wings.data.fab;

public abstract class FabBaseB {
}

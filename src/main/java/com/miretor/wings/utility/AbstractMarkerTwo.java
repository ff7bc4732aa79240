/*
 * An empty abstract class that declares no fields, constructors or methods.
 */
package com.miretor.wings.utility;

public abstract class AbstractMarkerTwo {
}

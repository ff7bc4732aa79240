/*
 * Empty abstract base class that declares no members of its own.
 */
package com.miretor.wings;

public abstract class AbstractWingsBase {
}

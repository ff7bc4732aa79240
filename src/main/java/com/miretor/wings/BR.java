/*
 * Public class with no fields or methods.
 */
package com.miretor.wings;

public class BR {
}

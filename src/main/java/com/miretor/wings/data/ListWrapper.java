/*
 * Declares an empty generic class with type parameter T and no members.
 */
package com.miretor.wings.data;

public class ListWrapper<T> {
}

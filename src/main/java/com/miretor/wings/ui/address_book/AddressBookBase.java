package com.miretor.wings.ui.address_book;

/**
 * Declares no members or abstract methods.
 */
public abstract class AddressBookBase {
}

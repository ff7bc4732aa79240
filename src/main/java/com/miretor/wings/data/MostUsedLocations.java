/*
 * Holds a customer's frequently used sender and recipient locations in two shapes: current lists
 * read as AddressBook and older lists read as Place.
 */
package com.miretor.wings.data;

import java.util.List;

public class MostUsedLocations {
    private Integer customerId;
    /**
     * The fields are raw Lists, and the getters hand them out as typed lists through an unchecked
     * conversion. A wrong element type therefore fails with ClassCastException only when an
     * element is read as AddressBook or Place.
     */
    private List senderLocations;
    private List recipientLocations;

    private List senderLocationsOld;
    private List recipientLocationsOld;

    public Integer getCustomerId() {
        return customerId;
    }

    public List<AddressBook> getRecipientLocations() {
        return recipientLocations;
    }

    public List<Place> getRecipientLocationsOld() {
        return recipientLocationsOld;
    }

    public List<AddressBook> getSenderLocations() {
        return senderLocations;
    }

    public List<Place> getSenderLocationsOld() {
        return senderLocationsOld;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setRecipientLocations(List<AddressBook> recipientLocations) {
        this.recipientLocations = recipientLocations;
    }

    public void setRecipientLocationsOld(List<Place> recipientLocationsOld) {
        this.recipientLocationsOld = recipientLocationsOld;
    }

    public void setSenderLocations(List<AddressBook> senderLocations) {
        this.senderLocations = senderLocations;
    }

    public void setSenderLocationsOld(List<Place> senderLocationsOld) {
        this.senderLocationsOld = senderLocationsOld;
    }
}

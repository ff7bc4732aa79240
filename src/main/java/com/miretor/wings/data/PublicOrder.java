/*
 * Holds an order summary parsed from JSON: id, status, number, the pickup and drop-off places,
 * sender and recipient address book entries, and an optional supplier. The JSON constructor fills
 * every field except publicId, which only its setter sets. A nested value of the wrong JSON type
 * makes the constructor throw JSONException.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicOrder implements Serializable {

    private Long id;
    private OrderStatus status;
    private String orderNumber;
    private Boolean uae;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private AddressBook senderAddress;
    private AddressBook recipientAddress;
    private SelectItem supplier;
    private String publicId;

    public PublicOrder(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optLong("id");
        // A missing "status" passes an empty string to OrderStatus.fromValue, which decides the
        // result for that case.
        status = OrderStatus.fromValue(jsonObject.optString("status"));
        orderNumber = jsonObject.optString("order_number");
        // uae defaults to true when the key is absent or not readable as a boolean.
        uae = jsonObject.optBoolean("uae", true);
        if(!jsonObject.isNull("locations")) {
            JSONArray jsonArray = jsonObject.getJSONArray("locations");
            int count = jsonArray.length();
            // Each location is placed by its own pickup flag. If several share a role, the last
            // one in the array wins, and if none is a pickup, pickUpPlace stays null.
            for (int i = 0; i < count; i++) {
                Place place = new Place(jsonArray.getJSONObject(i));
                if (place.isPickup())
                    pickUpPlace = place;
                else
                    dropOffPlace = place;
            }
        }
        if(!jsonObject.isNull("sender_data")) {
            JSONObject jsonObjectTemp = jsonObject.getJSONObject("sender_data");
            senderAddress = new AddressBook(jsonObjectTemp);
            // The pickup flag is set by which key the entry came from, overriding anything the
            // AddressBook constructor read. Sender data is therefore always pickup and recipient
            // data never is.
            senderAddress.setPickup(Boolean.TRUE);
        }
        if(!jsonObject.isNull("recipient_data"))   {
            JSONObject jsonObjectTemp = jsonObject.getJSONObject("recipient_data");
            recipientAddress = new AddressBook(jsonObjectTemp);
            recipientAddress.setPickup(Boolean.FALSE);
        }
        if(!jsonObject.isNull("supplier"))
            supplier = new SelectItem(jsonObject.getJSONObject("supplier"));
    }

    public PublicOrder() {
    }

    public Place getDropOffPlace() {
        return dropOffPlace;
    }

    public Long getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Place getPickUpPlace() {
        return pickUpPlace;
    }

    public String getPublicId() {
        return publicId;
    }

    public AddressBook getRecipientAddress() {
        return recipientAddress;
    }

    public AddressBook getSenderAddress() {
        return senderAddress;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public SelectItem getSupplier() {
        return supplier;
    }

    public Boolean getUae() {
        return uae;
    }

    public void setDropOffPlace(Place dropOffPlace) {
        this.dropOffPlace = dropOffPlace;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPickUpPlace(Place pickUpPlace) {
        this.pickUpPlace = pickUpPlace;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setRecipientAddress(AddressBook recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public void setSenderAddress(AddressBook senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setSupplier(SelectItem supplier) {
        this.supplier = supplier;
    }

    public void setUae(Boolean uae) {
        this.uae = uae;
    }
}

/*
 * Mutable serializable holder for a contact location: email, company and contact name, phone,
 * room, street, city and post code, plus a checked flag. There is no constructor logic, so every
 * text field starts null and checked starts false until a setter is called. Nothing here validates
 * or formats the values, and each getter returns exactly what its setter stored.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class CourierLocation implements Serializable {
    private String emailAddress;
    private String companyName;
    private String contactName;
    private String phoneNumber;
    private String roomNumber;
    private String streetName;
    private String cityName;
    private String postCode;
    /**
     * Primitive, so it defaults to false rather than null and is changed only through setChecked.
     */
    private boolean checked;

    public String getCityName() {
        return cityName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}

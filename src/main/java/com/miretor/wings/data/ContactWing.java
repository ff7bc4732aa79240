/*
 * Plain serializable holder for a phone number, email and address. The fields are protected, so
 * subclasses can set them directly without the setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class ContactWing implements Serializable {
    protected String phoneNumber;
    protected String email;
    protected String address;

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

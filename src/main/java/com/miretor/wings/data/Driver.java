/*
 * Parses a driver record from JSON into a serializable bean with contact details, rating, photo,
 * and the vehicle's plate plus make, model, body type and color as SelectItem objects. The vehicle
 * section is read only when present, and each of its four parts only when its own key is present,
 * so a partial vehicle leaves the rest null. getVehicleName builds the display text from make,
 * model and color on each call rather than returning the stored vehicleName.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver implements Serializable {
    private Integer id;
    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private String vehicleName;
    private SelectItem make;
    private SelectItem vehicleModel;
    private SelectItem bodyType;
    private SelectItem color;
    private String plateNumber;
    /**
     * Protected rather than private, so subclasses in the package or elsewhere can read and set it
     * directly; stays null when the JSON has no photo.
     */
    protected String photo;
    private double rate;

    public Driver() {
    }

    public String getVehicleName() {
        // Appends each present part with its separator; for example make "Toyota", model "Camry"
        // and color "White" give "Toyota Camry, White". With only a make it gives "Toyota " with a
        // trailing space, and with none an empty string.
        StringBuilder vehicleFullNameBuilder = new StringBuilder();
        if (make != null) {
            vehicleFullNameBuilder.append(make.getName()).append(" ");
        }
        if (vehicleModel != null) {
            vehicleFullNameBuilder.append(vehicleModel.getName()).append(", ");
        }
        if (color != null) {
            vehicleFullNameBuilder.append(color.getName());
        }

        return vehicleFullNameBuilder.toString();
    }

    /**
     * First and last name start as "" and stay so when the key is missing or JSON null; email and
     * phone come straight from optString.
     */
    public Driver(JSONObject jsonObject) throws JSONException {
        email = jsonObject.optString("email");
        firstName = "";
        if (!jsonObject.isNull("first_name")) {
            firstName = jsonObject.optString("first_name");
        }
        lastName = "";
        if (!jsonObject.isNull("last_name")) {
            lastName = jsonObject.optString("last_name");
        }

        phone = jsonObject.optString("phone");
        // A missing rate falls back to 0.0.
        rate = jsonObject.optDouble("rate", 0);
        if (!jsonObject.isNull("photo"))
            photo = jsonObject.optString("photo");
        if (!jsonObject.isNull("vehicle")) {
            // getJSONObject throws JSONException if "vehicle" or any of its parts is present but
            // not an object, and the constructor passes that on to the caller.
            JSONObject vehicleObject = jsonObject.getJSONObject("vehicle");
            plateNumber = vehicleObject.optString("plate_number");
            if (!vehicleObject.isNull("make"))
                make = new SelectItem(vehicleObject.getJSONObject("make"));
            if (!vehicleObject.isNull("model"))
                vehicleModel = new SelectItem(vehicleObject.getJSONObject("model"));
            if (!vehicleObject.isNull("body_type"))
                bodyType = new SelectItem(vehicleObject.getJSONObject("body_type"));
            if (!vehicleObject.isNull("color"))
                color = new SelectItem(vehicleObject.getJSONObject("color"));
        }
    }

    public SelectItem getBodyType() {
        return bodyType;
    }

    public SelectItem getColor() {
        return color;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public SelectItem getMake() {
        return make;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public double getRate() {
        return rate;
    }

    public SelectItem getVehicleModel() {
        return vehicleModel;
    }

    public void setBodyType(SelectItem bodyType) {
        this.bodyType = bodyType;
    }

    public void setColor(SelectItem color) {
        this.color = color;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMake(SelectItem make) {
        this.make = make;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setVehicleModel(SelectItem vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    @Override
    public String toString() {
        // Prints the stored vehicleName field, which can differ from the text getVehicleName
        // builds from make, model and color.
        return "Driver{" +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", vehicleName='" + vehicleName + '\'' +
                '}';
    }
}

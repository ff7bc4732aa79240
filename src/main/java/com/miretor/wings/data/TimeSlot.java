/*
 * Describes a time slot parsed from JSON. Start, end and cutoff times are kept as raw strings,
 * next to an availability flag, a type and an availability id. Estimated pickup and delivery dates
 * are converted by TimeUtils.parseDate. Two keys feed each date field, and the timeslot-specific
 * keys take precedence. The no-argument constructor leaves all fields null for use with setters.
 */
package com.miretor.wings.data;

import com.miretor.wings.utility.TimeUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class TimeSlot implements Serializable {
  private Long id;
  private String name;
  private String startTime;
  private String endTime;
  private String description;
  private Boolean available;
  private Date estimatedPickupTime;
  private Date estimatedDeliveryTime;
  private String cutoffTime;
  private Integer timeslotAvailabilityId;
  private String timeSlotType;

  public TimeSlot() {
  }

  public TimeSlot(JSONObject jsonObject) {
    this.id = Long.valueOf(jsonObject.optLong("id"));
    // available is false and timeslotAvailabilityId is 0 when their keys are missing, since no
    // fallback is given.
    this.available = Boolean.valueOf(jsonObject.optBoolean("available"));
    this.cutoffTime = jsonObject.optString("cutoff_time");
    this.description = jsonObject.optString("description");
    this.endTime = jsonObject.optString("end_time");
    // Each date key is parsed only when present and not JSON null. An absent key leaves the date
    // null instead of passing an empty string to parseDate.
    if (!jsonObject.isNull("estimated_pickup_time")) {
      this.estimatedPickupTime = TimeUtils.parseDate(jsonObject.optString("estimated_pickup_time"));
    }

    if (!jsonObject.isNull("estimated_delivery_time")) {
      this.estimatedDeliveryTime = TimeUtils.parseDate(jsonObject.optString("estimated_delivery_time"));
    }

    // These blocks run after the estimated_* keys and overwrite them. A JSON with both
    // estimated_pickup_time and pickup_timeslot_time ends with the pickup_timeslot_time date.
    // Moving these blocks above the others would flip which source wins.
    if (!jsonObject.isNull("pickup_timeslot_time")) {
      this.estimatedPickupTime = TimeUtils.parseDate(jsonObject.optString("pickup_timeslot_time"));
    }

    if (!jsonObject.isNull("drop_off_timeslot_time")) {
      this.estimatedDeliveryTime = TimeUtils.parseDate(jsonObject.optString("drop_off_timeslot_time"));
    }

    // These strings use optString, so an absent name, start_time or type becomes an empty string,
    // not null.
    this.name = jsonObject.optString("name");
    this.startTime = jsonObject.optString("start_time");
    this.timeslotAvailabilityId = Integer.valueOf(jsonObject.optInt("timeslot_availability_id"));
    this.timeSlotType = jsonObject.optString("type");
  }

  public Boolean getAvailable() {
    return this.available;
  }

  public String getCustoff_time() {
    return this.cutoffTime;
  }

  public String getDescription() {
    return this.description;
  }

  public String getEnd_time() {
    return this.endTime;
  }

  public Date getEstimatedDeliveryTime() {
    return this.estimatedDeliveryTime;
  }

  public Date getEstimatedPickupTime() {
    return this.estimatedPickupTime;
  }

  public Long getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getStart_time() {
    return this.startTime;
  }

  public String getTimeSlotType() {
    return this.timeSlotType;
  }

  public Integer getTimeslot_availability_id() {
    return this.timeslotAvailabilityId;
  }

  public void setAvailable(Boolean available) {
    this.available = available;
  }

  public void setCustoff_time(String cutoff) {
    this.cutoffTime = cutoff;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setEnd_time(String endTime) {
    this.endTime = endTime;
  }

  public void setEstimatedDeliveryTime(Date estimatedDeliveryTime) {
    this.estimatedDeliveryTime = estimatedDeliveryTime;
  }

  public void setEstimatedPickupTime(Date estimatedPickupTime) {
    this.estimatedPickupTime = estimatedPickupTime;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStart_time(String startTime) {
    this.startTime = startTime;
  }

  public void setTimeSlotType(String timeSlotType) {
    this.timeSlotType = timeSlotType;
  }

  public void setTimeslot_availability_id(Integer timeslotAvailabilityId) {
    this.timeslotAvailabilityId = timeslotAvailabilityId;
  }
}

/*
 * Mutable holder for two nullable Boolean switches, SMS and push; both stay null until their
 * setters are called.
 */
package com.miretor.wings.data;

public class SettingsDto {

 private Boolean smsStatus;
 private Boolean pushStatus;

  public Boolean getPushStatus() {
    return pushStatus;
  }

  public Boolean getSmsStatus() {
    return smsStatus;
  }

  public void setPushStatus(Boolean pushStatus) {
    this.pushStatus = pushStatus;
  }

  public void setSmsStatus(Boolean smsStatus) {
    this.smsStatus = smsStatus;
  }
}

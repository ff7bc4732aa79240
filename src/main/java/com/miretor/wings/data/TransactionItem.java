/*
 * Holds one transaction row parsed from JSON: order code, supplier and recipient names, an order
 * status, and the COD and delivery charges.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import org.json.JSONObject;

public class TransactionItem implements Serializable {
  private String orderCode;
  private String supplierName;
  private String recipientName;
  private OrderStatus orderStatus;
  private double codCharge;
  private double deliveryCharge;

  public TransactionItem() {
  }

  public TransactionItem(JSONObject jsonObject) {
    // Absent string keys become empty strings here, not null.
    this.orderCode = jsonObject.optString("order_code");
    this.supplierName = jsonObject.optString("supplier_name");
    // The recipient name comes from the recipient key.
    this.recipientName = jsonObject.optString("recipient");
    // The status string goes through OrderStatus.fromValue. An absent order_status key passes an
    // empty string to it.
    this.orderStatus = OrderStatus.fromValue(jsonObject.optString("order_status"));
    // Both charges fall back to 0.0 when absent or not numeric, so summing items needs no
    // missing-value check.
    this.codCharge = jsonObject.optDouble("cod_charge", 0.0D);
    this.deliveryCharge = jsonObject.optDouble("delivery_charge", 0.0D);
  }

  public double getCodCharge() {
    return this.codCharge;
  }

  public double getDeliveryCharge() {
    return this.deliveryCharge;
  }

  public String getOrderCode() {
    return this.orderCode;
  }

  public OrderStatus getOrderStatus() {
    return this.orderStatus;
  }

  public String getRecipientName() {
    return this.recipientName;
  }

  public String getSupplierName() {
    return this.supplierName;
  }

  public void setCodCharge(double codCharge) {
    this.codCharge = codCharge;
  }

  public void setDeliveryCharge(double deliveryCharge) {
    this.deliveryCharge = deliveryCharge;
  }

  public void setOrderCode(String orderCode) {
    this.orderCode = orderCode;
  }

  public void setOrderStatus(OrderStatus orderStatus) {
    this.orderStatus = orderStatus;
  }

  public void setRecipientName(String recipientName) {
    this.recipientName = recipientName;
  }

  public void setSupplierName(String supplierName) {
    this.supplierName = supplierName;
  }
}

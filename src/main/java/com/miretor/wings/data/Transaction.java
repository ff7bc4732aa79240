/*
 * Builds a transaction summary from JSON: COD and delivery-charge totals, a total count, and one
 * TransactionItem per element of items.list. Parsing failures reach the caller unchanged through
 * sneakyThrow, though the constructor declares no exceptions.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Transaction implements Serializable {
  private List<TransactionItem> transactionItems;
  private double totalCOD;
  private double totalDeliveryCharge;
  private Long totalCount;

  public Transaction() {
    this.transactionItems = new ArrayList();
  }

  public Transaction(JSONObject jsonObject) {
    // Starting with an empty list means getTransactionItems does not return null after this
    // constructor, even when items.list is absent.
    this.transactionItems = new ArrayList();

    try {
      this.totalCOD = jsonObject.optDouble("total_cod", 0.0D);
      this.totalDeliveryCharge = jsonObject.optDouble("total_delivery_charge", 0.0D);
      // The items object is required. If it is missing, getJSONObject throws JSONException and the
      // catch below rethrows it.
      JSONObject jsonobjectTx = jsonObject.getJSONObject("items");
      this.totalCount = Long.valueOf(jsonobjectTx.optLong("total"));
      // An absent or null list leaves the empty list in place. The count above comes from total,
      // not from the list length.
      if (!jsonobjectTx.isNull("list")) {
        JSONArray jsonArray = jsonobjectTx.getJSONArray("list");
        int nTotalCount = jsonArray.length();
        this.transactionItems = new ArrayList();

        for (int i = 0; i < nTotalCount; ++i) {
          TransactionItem txItem = new TransactionItem(jsonArray.getJSONObject(i));
          this.transactionItems.add(txItem);
        }
      }
    } catch (Throwable throwable) {
      // sneakyThrow itself throws, so the original exception, checked or not, reaches the caller
      // unwrapped. The throw keyword here only satisfies the compiler.
      throw sneakyThrow(throwable);
    }

  }

  public double getTotalCOD() {
    return this.totalCOD;
  }

  public Long getTotalCount() {
    return this.totalCount;
  }

  public double getTotalDeliveryCharge() {
    return this.totalDeliveryCharge;
  }

  public List<TransactionItem> getTransactionItems() {
    return this.transactionItems;
  }

  public void setTotalCOD(double totalCOD) {
    this.totalCOD = totalCOD;
  }

  public void setTotalCount(Long totalCount) {
    this.totalCount = totalCount;
  }

  public void setTotalDeliveryCharge(double totalDeliveryCharge) {
    this.totalDeliveryCharge = totalDeliveryCharge;
  }

  public void setTransactionItems(List<TransactionItem> transactionItems) {
    this.transactionItems = transactionItems;
  }

  // Rethrows the original exception without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Four transaction list pages, each tied to a fixed string key that getValue returns.
 */
package com.miretor.wings.data;

public enum TransactionListPages {
  COD_TO_BE_COLLECTED("cod_to_be_collected"),
  COD_COLLECTED("cod_collected"),
  WITHDRAWABLE("cod_with_wing"),
  WITHDRAWN("cod_paid_to_merchant");

  private String value;

  TransactionListPages(String value){
    this.value = value;
  }

  public String getValue(){
    return this.value;
  }
}

/*
 * Pairs an Integer id with a name. toString returns the name alone, so an entry with a null name
 * returns null when shown as text.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class SelectItemList implements Serializable {
  private Integer id;
  private String name;

  public SelectItemList() {
  }

  public SelectItemList(Integer id, String name) {
    this.id = id;
    this.name = name;
  }

  public Integer getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return this.name;
  }
}

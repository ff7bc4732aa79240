/*
 * A plain serializable record of a news entry with an id, a name and an int resource id.
 */
package com.miretor.wings.data;

import java.io.Serializable;

public class News implements Serializable {
    private Long id;
    private String name;
    private int resId;

    /**
     * A fresh instance reports id 0 rather than null. resId is 0 and name is null until the
     * setters run.
     */
    public News() {
        id = 0L;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}

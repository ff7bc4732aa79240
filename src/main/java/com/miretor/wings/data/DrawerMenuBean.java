package com.miretor.wings.data;

/**
 * A titled menu entry with an id that selection is dispatched on.
 */
public class DrawerMenuBean {

    private String title;
    private int id;

    public DrawerMenuBean(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}

package com.miretor.wings.data;

/**
 * A customer's review of an order: star rating and comment. A review without an id is new.
 */
public class Review {

    private Long id;
    private Long orderId;
    private Integer star;
    private String comment;

    public Long getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Integer getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }
}

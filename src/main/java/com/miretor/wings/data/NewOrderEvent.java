package com.miretor.wings.data;

/**
 * EventBus event posted when an order changed, so screens showing orders can update.
 */
public class NewOrderEvent {
}

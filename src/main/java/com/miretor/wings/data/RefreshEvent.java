package com.miretor.wings.data;

/**
 * EventBus event asking the order lists to reload.
 */
public class RefreshEvent {
}

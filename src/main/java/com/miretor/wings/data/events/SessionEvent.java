package com.miretor.wings.data.events;

/**
 * EventBus event posted after sign-in, so the drawer rebuilds for the new session.
 */
public class SessionEvent {
}

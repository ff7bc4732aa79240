package com.miretor.wings.data;

/**
 * A received SMS (sender and body), posted on the EventBus so the verification screen can read
 * the code.
 */
public class Message {

    private String sender;
    private String message;

    public Message(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

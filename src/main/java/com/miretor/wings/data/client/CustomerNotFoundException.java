/*
 * IOException carrying the User involved, so the catching code receives that user along with the
 * failure.
 */
package com.miretor.wings.data.client;

import com.miretor.wings.data.User;

import java.io.IOException;

public class CustomerNotFoundException extends IOException {

    private static final long serialVersionUID = 1197051396535284852L;
    private User user;

    public CustomerNotFoundException(User user) {
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }
}

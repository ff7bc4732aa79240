package com.miretor.wings.accounts;

/**
 * Signs the user out and runs the callback once done.
 */
public interface LogoutService {

    void logout(Runnable callback);

    void logoutAndRun(Runnable callback);
}

package com.miretor.wings.data.client;

import java.io.IOException;

/**
 * Raised when the server refuses an order with error code "package" (the order misses the
 * cut-off time); the caller may then force the order's creation.
 */
public class CutOffTimeException extends IOException {

    public CutOffTimeException(String message) {
        super(message);
    }
}

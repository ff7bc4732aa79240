/*
 * Carries a server error message and its HTTP status as an IOException, so it travels through
 * ordinary IO error handling. One constructor takes a single message, the other joins a list of
 * messages with newlines.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.List;

public class RequestException extends IOException {

	private static final long serialVersionUID = 1197051396535284852L;

	private final String message;
	private final int status;
	private List errors;
	
	public RequestException(List<String> errorMessage, int status) {
		this.errors = errorMessage;
		this.status = status;

	    StringBuilder builder = new StringBuilder();
	    boolean first = true;
	    // For ["a","b"] the message becomes "a\nb", and an empty list gives an empty message; a
	    // null list throws NullPointerException.
	    for (String error : errorMessage) {
	        if (!first)
	            builder.append("\n");
	        builder.append(error);
	        first = false;
	    }
	    this.message = builder.toString();
	}
	
	/**
	 * errors is left null, so getErrors returns null for exceptions built this way.
	 */
	public RequestException(String message, int status) {

		this.message = message;
		this.status = status;
	}
	
    public String getError() {
        return message;
    }

    public List<String> getErrors() {
        return errors;
    }

	@Override
	public String getMessage() {
		return message;
	}

    public int getStatus() {
        return status;
    }
}

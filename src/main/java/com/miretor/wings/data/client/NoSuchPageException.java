/*
 * Wraps an IOException in an unchecked NoSuchElementException whose getCause and getMessage report
 * the wrapped exception's values.
 */
package com.miretor.wings.data.client;

import java.io.IOException;
import java.util.NoSuchElementException;

public class NoSuchPageException extends NoSuchElementException {
	
	private static final long serialVersionUID = 6795637952359586293L;
	
	protected final IOException cause;
	
	public NoSuchPageException(IOException cause) {
		this.cause = cause;
	}
	
	public IOException getCause() {
		return cause;
	}
	
	public String getMessage() {
		// With a null cause, falls back to the superclass message, which is null for this
		// constructor.
		return (cause == null) ? super.getMessage() : cause.getMessage();
	}
	
}

/*
 * Unchecked exception carrying a message and an HTTP status, both replaceable through setters
 * after construction.
 */
package com.dortedex.fileupload.service.exception;

import org.springframework.http.HttpStatus;

public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept here because the superclass constructor is never given it; getMessage returns this
	 * field instead.
	 */
	private String message;

	private HttpStatus httpCode;

	public ServiceException(String message, HttpStatus httpCode) {
		this.message = message;
		this.httpCode = httpCode;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public HttpStatus getHttpCode() {
		return this.httpCode;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setHttpCode(final HttpStatus httpCode) {
		this.httpCode = httpCode;
	}

}

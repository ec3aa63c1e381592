/*
 * Unchecked exception that pairs an HTTP status with an Errors payload, both settable after
 * construction, and builds its message text from the two.
 */
package com.dortedex.fileupload.service.exception;

import com.dortedex.fileupload.service.api.util.Errors;

import org.springframework.http.HttpStatus;

public class ClientException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private HttpStatus httpCode;

	private Errors errors;

	public ClientException(HttpStatus httpCode, Errors errors) {
		this.httpCode = httpCode;
		this.errors = errors;
	}

	@Override
	public String getMessage() {
		// Both fields are dereferenced here, so each must be non-null whenever the message is
		// read.
		return "Errors: " + errors.toString() + " Http Code: " + httpCode.value();
	}

	public void setHttpCode(final HttpStatus httpCode) {
		this.httpCode = httpCode;
	}

	public void setErrors(final Errors errors) {
		this.errors = errors;
	}

	public HttpStatus getHttpCode() {
		return this.httpCode;
	}

	public Errors getErrors() {
		return this.errors;
	}

}

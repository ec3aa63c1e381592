/*
 * Maps the service's two exception types to HTTP responses for every controller. Each response
 * uses the status code that the exception carries.
 */
package com.dortedex.fileupload.service.exception;

import com.dortedex.fileupload.service.api.util.Errors;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class RestExceptionHandler {

	/**
	 * A client error answers with its Errors list as the body. The test expects that body as JSON.
	 */
	@ExceptionHandler(ClientException.class)
	public ResponseEntity<Errors> handleClientException(ClientException e) {
		return new ResponseEntity<>(e.getErrors(), e.getHttpCode());
	}

	/**
	 * A service error answers with only its message as the body, for example Invalid path with
	 * status 400.
	 */
	@ExceptionHandler(ServiceException.class)
	public ResponseEntity<String> handleServiceException(ServiceException e) {
		return new ResponseEntity<>(e.getMessage(), e.getHttpCode());
	}

}

/*
 * Builds the one checked exception for request failures through three factories: a bad status, an
 * HTTP-layer exception or a network exception, the last two keeping the cause.
 */
package com.LC.SDK;

/**
 * What ApiClient throws when a request fails for good.
 */
public class AppException extends Exception {

	/**
	 * Private, so instances come only from the factories; http(int) passes a null cause.
	 */
	private AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public static AppException http(int status) {
		return new AppException("HTTP status " + status, null);
	}

	public static AppException http(Exception e) {
		return new AppException("HTTP error", e);
	}

	public static AppException network(Exception e) {
		return new AppException("network error", e);
	}
}

package com.lanretix.android.lola.secure.exception;

/**
 * Thrown when a LOLa API is created or called with a missing argument.
 */
public class InvalidParameterException extends RuntimeException {
    public InvalidParameterException(String message) {
        super(message);
    }
}

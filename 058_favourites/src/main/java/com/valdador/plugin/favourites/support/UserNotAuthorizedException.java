/*
 * Unchecked exception thrown when the current user lacks a required full right.
 */
package com.valdador.plugin.favourites.support;

@SuppressWarnings("serial")
public class UserNotAuthorizedException extends RuntimeException {

    public UserNotAuthorizedException() {
        super();
    }

    public UserNotAuthorizedException(String message) {
        super(message);
    }

}

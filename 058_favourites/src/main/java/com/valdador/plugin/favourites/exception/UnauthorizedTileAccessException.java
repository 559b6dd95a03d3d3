/*
 * Unchecked exception with no own fields, constructors or message.
 */
package com.valdador.plugin.favourites.exception;

public class UnauthorizedTileAccessException extends RuntimeException {

}

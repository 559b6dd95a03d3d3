/*
 * Unchecked exception with no message or fields of its own.
 */
package com.valdador.plugin.dataviewer.service.persmission;

public class UserNotPermittedException extends RuntimeException {
}

/*
 * Unchecked exception thrown when the current user may not open a menu.
 */
package com.valdador.plugin.dataviewer.service.persmission;

public class PermissionException extends RuntimeException {
}

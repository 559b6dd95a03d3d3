/*
 * Three outcome kinds a message can carry: warning, success and failure.
 */
package com.valdador.plugin.wizards.components.support;

public enum MessageType {
    WARNING, SUCCESS, FAILURE;
}

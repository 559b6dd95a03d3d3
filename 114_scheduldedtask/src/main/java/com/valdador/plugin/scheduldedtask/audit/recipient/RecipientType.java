/*
 * Names the two ways a recipient string is read: user names or addresses.
 */
package com.valdador.plugin.scheduldedtask.audit.recipient;

public enum RecipientType {
	USER,
	EMAIL
}

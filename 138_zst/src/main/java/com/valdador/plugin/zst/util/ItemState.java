package com.valdador.plugin.zst.util;

/**
 * State of an item in the register.
 */
public enum ItemState {
	ACTIVE, UNACTIVE, UNCONFIRMED, WITHDRAWN
}

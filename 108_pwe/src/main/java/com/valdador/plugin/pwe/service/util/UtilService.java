/*
 * Declares the lookup that turns a user identifier into a user name.
 */
package com.valdador.plugin.pwe.service.util;

public interface UtilService {
	String getUserName(String userId);

}

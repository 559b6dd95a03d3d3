/*
 * Reads the username kept in the current HTTP session through Spring's thread-bound request
 * attributes.
 */
package com.valdador.plugin.pzmodule.web.rest.support;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class RestUtils {

  private static final String USERNAME_ATTRIBUTE_NAME = "username";

  private RestUtils() {
  }

  public static String getUserIdFromSession() {
    RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
    // The caller must be on a thread bound to a web request. The value is read from session scope
    // and cast to String.
    return (String) attributes.getAttribute(USERNAME_ATTRIBUTE_NAME, RequestAttributes.SCOPE_SESSION);
  }

}

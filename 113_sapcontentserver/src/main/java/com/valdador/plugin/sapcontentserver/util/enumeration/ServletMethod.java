/*
 * HTTP methods an action can be told it was called with.
 */
package com.valdador.plugin.sapcontentserver.util.enumeration;

public enum ServletMethod {

    GET, POST, PUT, DELETE, PATCH, TRACE, HEAD, OPTIONS

}

package com.valdador.plugin.framework.web.support;

/**
 * A link to a page of the application.
 */
public interface WebLink {

    String getPath();
}

/*
 * Fixed ServletConfig that returns the name and context it was built with and reports no init
 * parameters.
 */
package com.valdador.plugin.framework.web.mvc.support;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Servlet configuration of a plugin's dispatcher: a name over the host's servlet context, with no
 * init parameters.
 */
public class DelegatingServletConfig implements ServletConfig {

    private final String servletName;

    private final ServletContext servletContext;

    public DelegatingServletConfig(String servletName, ServletContext servletContext) {
        this.servletName = servletName;
        this.servletContext = servletContext;
    }

    @Override
    public String getServletName() {
        return servletName;
    }

    @Override
    public ServletContext getServletContext() {
        return servletContext;
    }

    @Override
    public String getInitParameter(String name) {
        // Every name yields null, consistent with the empty enumeration below.
        return null;
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        // An empty enumeration, not null, so callers can iterate without a check.
        return Collections.emptyEnumeration();
    }
}

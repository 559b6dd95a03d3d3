package com.valdador.plugin.framework.web.support.decorator;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Writes a rendered plugin page to the response inside the host's page layout.
 */
public interface ViewDecorator {

    void decorate(String content, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;
}

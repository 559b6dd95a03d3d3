// Stand-in for the workflow server's error handling of plugin requests: a framework exception is answered with the status the framework set and the exception's message.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.web.PluginNotAvailableException;
import com.valdador.plugin.framework.web.PluginWebRequestException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class PluginErrorFilter extends HttpFilter {

    @Override
    protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } catch (PluginNotAvailableException | PluginWebRequestException e) {
            response.sendError(response.getStatus(), e.getMessage());
        }
    }
}

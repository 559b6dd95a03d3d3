package com.valdador.plugin.framework.web.support.decorator;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Chooses the decorator of a request's page; null leaves the page undecorated.
 */
public interface ViewDecoratorResolver {

    ViewDecorator getDecorator(HttpServletRequest request);
}

/*
 * Names the request parameter DispatcherServlet reads into an annotated argument.
 */
package com.valdador.plugin.um.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param
{
    String name();
}

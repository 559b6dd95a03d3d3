/*
 * Declares a single lookup that returns the database type as a string.
 */
package com.valdador.plugin.administrationtools.service;

public interface FunctionsService {

    String getDbType();
}

/*
 * Defines two constants that distinguish connection-id parameters from query parameters.
 */
package com.valdador.plugin.datasource.jdbc.enums;

public enum ParamType {
  CONNECTION_ID, QUERY_PARAM
}

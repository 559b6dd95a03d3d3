/*
 * Kinds of input parameter: path, line and index.
 */
package com.valdador.plugin.datasource.text.parameters.enums;

public enum ParameterType {
    PATH_PARAM, LINE_PARAM, INDEX_PARAM
}

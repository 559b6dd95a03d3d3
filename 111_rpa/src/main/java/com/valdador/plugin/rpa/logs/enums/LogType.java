/*
 * Lists the severity levels a log message can carry.
 */
package com.valdador.plugin.rpa.logs.enums;

public enum LogType {
    DEBUG, ERROR, INFO, TRACE, WARN
}

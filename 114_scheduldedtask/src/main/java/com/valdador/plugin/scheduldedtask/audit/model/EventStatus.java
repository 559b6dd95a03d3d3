/*
 * Selects which audit records a filter keeps: successes, failures or all.
 */
package com.valdador.plugin.scheduldedtask.audit.model;

public enum EventStatus {
   SUCCESS,
    FAIL,
    ALL
}

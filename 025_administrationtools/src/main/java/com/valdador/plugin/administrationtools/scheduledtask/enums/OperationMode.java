/*
 * Lists the two modes for removing a user and parses one of them from text.
 */
package com.valdador.plugin.administrationtools.scheduledtask.enums;

import java.util.Arrays;

public enum OperationMode {
    DEACTIVATION, DELETE;

    public static OperationMode getOperationMode(String operationMode) {
        try {
            // Exact, case-sensitive match; null or "delete" ends in IllegalArgumentException.
            return valueOf(operationMode);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unsupported Operation mode: " + operationMode + " . Supported : " + Arrays.toString(values()));
        }
    }
}

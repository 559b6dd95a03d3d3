/*
 * Lists action-execution options; stream() yields every constant in declaration order.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

import java.util.stream.Stream;

public enum ActionExecution {
    EACH_DOCUMENT,
    LAST_DOCUMENT,
    NONE;

    public static Stream<ActionExecution> stream() {
        return Stream.of(ActionExecution.values());
    }
}

/*
 * Lists delivery statuses; stream() returns every constant in declaration order.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

import java.util.stream.Stream;

public enum DeliveryStatus {
    ALL,
    INCORRECT,
    UNDELIVERED,
    DELIVERED,
    RETURN;

    public static Stream<DeliveryStatus> stream() { return Stream.of(DeliveryStatus.values()); }
}

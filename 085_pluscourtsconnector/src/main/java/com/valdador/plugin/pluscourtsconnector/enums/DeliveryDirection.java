/*
 * Lists the two delivery directions and maps a raw direction string onto them, with a blank string
 * counting as court-to-user.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public enum DeliveryDirection {
    COURT_TO_USER,
    USER_TO_USER;

    public static Stream<DeliveryDirection> stream() {
        return Stream.of(DeliveryDirection.values());
    }

    /**
     * Comparison is exact and case-sensitive against the constant name, so "user_to_user" matches
     * neither constant.
     */
    public boolean matches(String deliveryDirection) {
        if (this == COURT_TO_USER) {
            // A missing direction is treated as court-to-user
            if (StringUtils.isBlank(deliveryDirection))
                return true;
            else {
                return this.name().equals(deliveryDirection);
            }
        } else {
            return this.name().equals(deliveryDirection);
        }
    }
}

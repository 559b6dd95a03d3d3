/*
 * Runs a caller-supplied action and discards any GroupAlreadyExistException it throws, so the
 * caller carries on as if the action had succeeded.
 */
package com.valdador.plugin.administrationtools.support;

import com.valdador.plugin.administrationtools.support.functionalinterface.IgnoreGroupAlreadyExistException;
import com.valdador.pwfl.administration.user.exception.GroupAlreadyExistException;

public class IgnoreException {

    private IgnoreException() {

    }

    public static void ignoringGroupAlreadyExistException(IgnoreGroupAlreadyExistException action) {
        try {
            // Only this checked exception is caught; unchecked exceptions from the action still
            // reach the caller.
            action.run();
        } catch (GroupAlreadyExistException e) {}
    }

}

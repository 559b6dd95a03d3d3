/*
 * Runs a caller-supplied action and discards any GroupNotFoundException it throws, so the caller
 * carries on as if the action had succeeded.
 */
package com.valdador.plugin.administrationtools.support;

import com.valdador.plugin.administrationtools.support.functionalinterface.IgnoreGroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;

public class IgnoringGroupNotFoundException {

    private IgnoringGroupNotFoundException() {

    }

    public static void skipGroupNotFoundException(IgnoreGroupNotFoundException action) {
        try {
            // Any other exception, including unchecked ones, still propagates to the caller.
            action.run();
        } catch (GroupNotFoundException e) {}
    }

}

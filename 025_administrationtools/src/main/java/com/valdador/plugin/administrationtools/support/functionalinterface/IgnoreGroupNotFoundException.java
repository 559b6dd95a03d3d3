/*
 * Action that may throw GroupNotFoundException, given to
 * IgnoringGroupNotFoundException.skipGroupNotFoundException.
 */
package com.valdador.plugin.administrationtools.support.functionalinterface;

import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;

@FunctionalInterface
public interface IgnoreGroupNotFoundException {
    void run() throws GroupNotFoundException;
}

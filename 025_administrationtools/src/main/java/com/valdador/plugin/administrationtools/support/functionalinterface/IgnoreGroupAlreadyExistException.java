/*
 * Action that may throw GroupAlreadyExistException, given as a lambda to
 * IgnoreException.ignoringGroupAlreadyExistException.
 */
package com.valdador.plugin.administrationtools.support.functionalinterface;

import com.valdador.pwfl.administration.user.exception.GroupAlreadyExistException;

@FunctionalInterface
public interface IgnoreGroupAlreadyExistException {
    void run() throws GroupAlreadyExistException;
}

/*
 * Contract for checking that the current user holds full administration rights.
 */
package com.valdador.plugin.wizards.attachdocuments.administration;

public interface AuthorizationService {

    void assertFullAdministrationRights();

}

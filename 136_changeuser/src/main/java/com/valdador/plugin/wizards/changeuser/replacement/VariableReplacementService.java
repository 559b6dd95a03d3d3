/*
 * Contract for rewriting the process and activity variables that hold the old users' details so
 * that they hold the new user's details instead.
 */
package com.valdador.plugin.wizards.changeuser.replacement;

import com.valdador.pwfl.transaction.ExtendedSharkTransaction;

import java.util.List;
import java.util.concurrent.ExecutionException;

public interface VariableReplacementService {
    void replace(ExtendedSharkTransaction transaction, String processInstanceId, String activityId, List<String> oldUsernames, String newUsername) throws ExecutionException;
}

// Stands in for the workflow server's extension point run after a delegation is added.
package com.valdador.pwfl.workflow.support;

public interface AfterAddDelegation {

	void execute(com.talrarex.database.UserDelegationsTable delegation);
}

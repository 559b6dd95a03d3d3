// Stands in for the workflow server's component that accepts activities.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

public interface ActivityAcceptor {

	void acceptActivity(AcceptationDefinition definition);
}

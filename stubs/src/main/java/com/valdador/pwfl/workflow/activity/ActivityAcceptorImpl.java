// Stands in for the workflow server's activity acceptor: accepts through the activity service.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

public class ActivityAcceptorImpl implements ActivityAcceptor {

	@Override
	public void acceptActivity(AcceptationDefinition definition) {
		ServiceFactory.getActivityService().acceptActivity(definition);
	}
}

// Stands in for the workflow engine's (Enhydra Shark API) activity handle, over an activity of the in-memory host store.
package org.enhydra.shark.api.client.wfmodel;

import com.valdador.pwfl.workflow.activity.ActivityEntity;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

public class WfActivity {

	private final ActivityEntity activity;

	public WfActivity(ActivityEntity activity) {
		this.activity = activity;
	}

	public ActivityEntity getActivity() {
		return activity;
	}

	public String key(SharkTransaction transaction) {
		return activity.getActivityId();
	}

	/** The engine's name of the activity's state, e.g. open.running. */
	public String state(SharkTransaction transaction) throws BaseException {
		return activity.getState() == null ? null : activity.getState().getName();
	}

	/** A copy of the variables the activity sees. */
	public java.util.Map<String, Object> process_context(SharkTransaction transaction) throws BaseException {
		return com.valdador.pwfl.util.ServiceFactory.getActivityService().getActivityContext(activity.getProcessId(), activity.getActivityId());
	}
}

/*
 * Connects the workflow-context operations to the Shark engine through SharkFunctions, locating
 * process instances or activities by id and reading or writing their context maps. Reads return
 * the engine's context map directly. putValueToContext edits the map it is given without touching
 * the engine, and the set methods write a whole map back within the caller's transaction.
 */
package com.valdador.plugin.pzmodule.service.shark;

import com.talrarex.util.ParseUtils;
import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.pzmodule.exception.SetProcessContextException;

import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.InvalidData;
import org.enhydra.shark.api.client.wfmodel.UpdateNotAllowed;
import org.enhydra.shark.api.client.wfmodel.WfActivity;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;
import org.springframework.stereotype.Service;

/**
 * Shark implementation of {@link SharkService} class.
 *
 */
@Service
public class SharkServiceImpl implements SharkService {

	@Override
	public Map<String, Object> getProcessContext(SharkTransaction trans, String processInstanceId)
			throws BaseException, ConnectFailed, NotConnected {
		WfProcess wfProcess = getWfProcess(trans, processInstanceId);
		return wfProcess.process_context(trans);
	}

	@Override
	public Map<String, Object> getActivityContext(SharkTransaction trans, String processInstanceId, String activityId)
			throws BaseException, ConnectFailed, NotConnected {
		// The activity is located through both the process instance id and the activity id, not
		// through the process found by getWfProcess.
		WfActivity wfActivity = SharkFunctions.getWfActivity(trans, processInstanceId, activityId);
		return wfActivity.process_context(trans);
	}

	@Override
	public Map<String, Object> putValueToContext(Map<String, Object> context, String id, String value) {
		// The stored value comes from ParseUtils.SetObjectValue, given the input string and the
		// value currently held under the same id; the map passed in is changed in place and the
		// same map is returned.
		Object newValue = ParseUtils.SetObjectValue(context.get(id), value);
		context.put(id, newValue);
		return context;
	}

	@Override
	public void setProcessContext(SharkTransaction trans, String processInstanceId, Map<String, Object> context)
			throws BaseException, ConnectFailed, NotConnected, SetProcessContextException {
		WfProcess wfProcess = getWfProcess(trans, processInstanceId);
		boolean success = SharkFunctions.SetProcessContext(trans, wfProcess, context);
		// SharkFunctions reports a failed write only as a false return, so it is turned into a
		// SetProcessContextException for the caller.
		if (!success) {
			throw new SetProcessContextException();
		}
	}

	@Override
	public void setActivityContext(SharkTransaction trans, String processInstanceId, String activityId,
			Map<String, Object> context) throws BaseException, InvalidData, UpdateNotAllowed, ConnectFailed,
			NotConnected {
		// Unlike setProcessContext, no result is checked here; failures can only surface as the
		// declared exceptions thrown from SharkFunctions.
		SharkFunctions.setActivityContext(trans, processInstanceId, activityId, context);
	}

	private WfProcess getWfProcess(SharkTransaction trans, String processInstanceId)
			throws BaseException, ConnectFailed, NotConnected {
		return SharkFunctions.getWfProcess(trans, processInstanceId);
	}
}

/*
 * Reads and writes the variable maps of Shark workflow process instances and their activities
 * within a caller-supplied SharkTransaction. A map fetched by one of the get methods can be
 * changed with putValueToContext and then written back through the matching set method.
 */
package com.valdador.plugin.pzmodule.service.shark;

import com.valdador.plugin.pzmodule.exception.SetProcessContextException;

import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.InvalidData;
import org.enhydra.shark.api.client.wfmodel.UpdateNotAllowed;
import org.enhydra.shark.api.client.wfservice.ConnectFailed;
import org.enhydra.shark.api.client.wfservice.NotConnected;

/**
 * Shark service which contains methods connected with Shark API.
 *
 */
public interface SharkService {

	Map<String, Object> getProcessContext(SharkTransaction trans, String processInstanceId)
			throws BaseException, ConnectFailed, NotConnected;

	Map<String, Object> getActivityContext(SharkTransaction trans, String processInstanceId, String activityId)
			throws BaseException, ConnectFailed, NotConnected;

	/**
	 * Takes no transaction because it only edits the given map in memory; nothing reaches the
	 * workflow engine until a set method is called.
	 */
	Map<String, Object> putValueToContext(Map<String, Object> context, String id, String value);

	void setProcessContext(SharkTransaction trans, String processInstanceId, Map<String, Object> context)
			throws BaseException, ConnectFailed, NotConnected, SetProcessContextException;

	void setActivityContext(SharkTransaction trans, String processInstanceId, String activityId,
			Map<String, Object> context) throws BaseException, InvalidData, UpdateNotAllowed, ConnectFailed, NotConnected;
}

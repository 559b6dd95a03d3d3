/*
 * Contract for fetching the variables of one process activity.
 */
package com.valdador.plugin.pzmodule.service.activity;

import java.util.Map;

public interface ActivityService {

	Map<String, Object> getContext(String processId, String activityId);

}

/*
 * Spring service that answers activity-context lookups by passing the process and activity ids
 * straight to SharkFunctions.getActivityContext.
 */
package com.valdador.plugin.pzmodule.service.activity;

import com.talrarex.util.SharkFunctions;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ActivityServiceImpl implements ActivityService {

	@Override
	public Map<String, Object> getContext(String processId, String activityId) {
		return SharkFunctions.getActivityContext(processId, activityId);
	}

}

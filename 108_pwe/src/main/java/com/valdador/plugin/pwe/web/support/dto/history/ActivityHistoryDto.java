/*
 * One activity's history row: ids, name, state, user and performer, with creation, start and
 * finish times as text and a numeric duration that is 0 unless set.
 */
package com.valdador.plugin.pwe.web.support.dto.history;

import lombok.Data;

@Data
public class ActivityHistoryDto {

	private String processId;
	private String processDefId;
	private String activityId;
	private String activityDefId;
	private String activityName;
	private String activityState;
	private String activityUserId;
	private String activityPerformer;
	private String activityCreated;
	private String activityStarted;
	private String activityFinished;
	private long activityDuration;
}

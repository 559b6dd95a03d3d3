/*
 * Process contract built on string ids: it creates a process from a definition id, a user id and a
 * context map, reads that context back, accepts an activity, and lists assignments, tasks and task
 * counts.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.model.user.User;

import java.util.List;
import java.util.Map;

public interface ProcessService {

    public String createProcess(String processId, String processDefId, String userId, Map<String, Object> processContext) throws Exception;

    public Map<String, Object> getProcessContextMap(String processId);

    /**
     * acceptActivity declares Throwable, so callers must catch or declare it.
     */
    public void acceptActivity(String processId, String activityId, String userId, String comment, Map<String, Object> mapOfVars, String groupName) throws Throwable;

    public List<User> getAssignments(String activityId) throws Exception;

    public List getTasks(String userId, String processDefId) throws Exception;

    public Long getTaskCount(String processDefId) throws Exception;
}

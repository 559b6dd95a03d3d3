/*
 * Stands in for ProcessService with a single in-memory context map: the one-argument setter stores
 * it and getProcessContext returns it for whatever process id is asked for. Every other method
 * either returns null or does nothing, so callers get no process, definition, type or list back,
 * and no other call changes state.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.booking;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.assignment.WfParticipant;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessDocumentClass;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.List;
import java.util.Map;

public class ProcessServiceTestImpl implements ProcessService {
    /**
     * Null until the one-argument setter runs. The map is held by reference, so later changes made
     * by the caller show through getProcessContext.
     */
    private Map<String, Object> processContext=null;

    public void setProcessContext(Map<String, Object> processContext) {
        this.processContext = processContext;
    }

    /**
     * Returns null for any id and any joins.
     */
    @Override
    public com.valdador.pwfl.workflow.process.Process getProcess(String processId, String... joins) {
        return null;
    }

    /**
     * The process id is ignored: every id gets the same map, or null if none was set.
     */
    @Override
    public Map<String, Object> getProcessContext(String processId) {
        return processContext;
    }

    /**
     * Ignores both arguments, so the context can only be replaced through the one-argument
     * overload above.
     */
    @Override
    public void setProcessContext(String processId, Map<String, Object> contextMap) {
        
    }

    @Override
    public void deleteProcess(String processId) {
    }

    @Override
    public ProcessDefinition getProcessDefinition(String processDefId) {
        return null;
    }

    @Override
    public List<ProcessType> getAllProcessTypes(boolean allVersions) {
        return null;
    }

    @Override
    public List<ProcessType> getProcessTypesForUser(String userName) {
        return null;
    }

    @Override
    public List<ActivityType> getActivityTypes(String processDefId) {
        return null;
    }

    @Override
    public List<WfParticipant> getParticipantsFromProcess(String processDefId) {
        return null;
    }

    @Override
    public Map<String, List<ActivityType>> getRoleActivityMap(String processDefId) {
        return null;
    }

    /**
     * Creates nothing: both creation methods return null instead of an id or a result object.
     */
    @Override
    public String createProcess(ProcessBuilderDefinition pbd) {
        return null;
    }

    @Override
    public CreateProcessResult createProcessWithResult(ProcessBuilderDefinition pbd) {
        return null;
    }

    @Override
    public List<ProcessIndex> getProcessIndexes(String processDefId) {
        return null;
    }

    @Override
    public void deleteProcesses(List<String> processIds) {
    }

    @Override
    public void startProcess(String processId) {
    }

    @Override
    public ProcessDocumentClass addDocClassToProcess(String processId, DocumentClass documentClass) {
        return null;
    }

    @Override
    public void deleteDocClassFromAllProcesses(Long docClassId) {
    }

    /**
     * Neither abort overload nor the delete methods act on anything, since the stub holds no
     * processes.
     */
    @Override
    public void abort(String processId) {
    }

    @Override
    public void abort(String processId, boolean group) {
    }

    @Override
    public void abortGroupInElastic(List<String> processIds) {
    }

    @Override
    public List<ProcessType> getProcessTypesForProcessDefIds(List<String> processDefIds) {
        return null;
    }

    @Override
    public void deleteDocClassFromProcess(Long docClassId) {
    }

    /**
     * Like the other lookups, returns null rather than an empty list.
     */
    @Override
    public List<ProcessDocumentClass> getProcessDefDocumentClasses(String processDefId) {
        return null;
    }

    
}

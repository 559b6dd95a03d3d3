/*
 * Defines a scheduled task that sends an envelope through EnadawcaApi and can then push the
 * returned envelope id into waiting workflow activities. execute resolves the client, sends the
 * buffer for the given origin office, and stops with the joined error texts if the response
 * carries any. Only when all four workflow parameters are non-blank does it call
 * findOpenActivities to collect at most one open activity per live process. updateActivity then
 * writes the envelope id into each activity's context, and acceptActivity opens and accepts the
 * activity as the configured buffer user. Every outcome, including an exception, is returned as a
 * message string.
 */
package com.valdador.plugin.plusenadawca.enadawca.scheduledtasks;

import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.exception.ActivityIsSuspendedException;
import com.valdador.pwfl.workflow.activity.exception.UserIsNotAssignedToActivityException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/enadawca/scheduledtasks/SendEnvelope/pwe_dynamic_form.js")
public class SendEnvelope extends AbstractAdvancedTask {
    private static final Logger log = LoggerFactory.getLogger(SendEnvelope.class);

    /**
     * These workflow services are used only by the optional activity-update path; the send call
     * does not touch them.
     */
    @Autowired
    ActivityFinder activityFinder;

    @Autowired
    ProcessFinder processFinder;

    @Autowired
    ActivityService activityService;

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // originOfficeId is the only parameter not marked optional; it is declared as a string
        // although execute parses it into an integer.
        builder
                .id("plusenadawca.enadawca.scheduledtasks.SendEnvelope")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.SEND)
                .parameter()
                .id("configId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.configId.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("originOfficeId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.originOfficeId.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.originOfficeId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("bufferId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.bufferId.name")
                .type(Types.INTEGER)
                .optional()
                .create()
                .parameter()
                .id("envelopeIdVariableId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.envelopeIdVariableId.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.envelopeIdVariableId.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("processDefinitionId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.processDefinitionId.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.processDefinitionId.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("activityDefinitionId")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.activityDefinitionId.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.activityDefinitionId.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("actionName")
                .name("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.actionName.name")
                .description("plusenadawca.enadawca.scheduledtasks.SendEnvelope.param.actionName.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * The log4j logger parameter receives the per-run debug output, while the class's slf4j logger
     * records exceptions.
     */
    public String execute(@Param String configId,
                          @Param String originOfficeId,
                          @Param Integer bufferId,
                          @Param String envelopeIdVariableId,
                          @Param String processDefinitionId,
                          @Param String activityDefinitionId,
                          @Param String actionName,
                          org.apache.log4j.Logger logger) {
        try {
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric origin office
            // id such as "12a". The catch block below turns that into an error message before
            // sendEnvelope is called.
            SendEnvelopeResponseType response = enadawcaApi.sendEnvelope(nadawca, Integer.valueOf(originOfficeId), bufferId);

            // Failure is detected by a non-empty error list rather than a flag. Any error returns
            // early, so no activity receives an envelope id.
            if (!response.getError().isEmpty()) {
                return response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n"));
            }

            // All four values must be non-blank. If, say, actionName is empty, the envelope is
            // still sent and success is reported, but no activity is touched.
            if (StringUtils.isNoneBlank(envelopeIdVariableId, processDefinitionId, activityDefinitionId, actionName)) {
                List<Activity> activities = findOpenActivities(processDefinitionId, activityDefinitionId);
                logger.debug("Found " + activities.size() + " open activities");
                // If accepting one activity throws, the loop stops there: earlier activities stay
                // accepted, later ones are skipped, and the method returns an error message even
                // though the envelope was already sent.
                updateActivity(activities, actionName, envelopeIdVariableId, response.getIdEnvelope());
            }

            return "Successfully sent default envelope!";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "Error sending envelope: " + e.getMessage();
        }

    }

    /**
     * For each activity, reads the whole context, adds or overwrites the entry named
     * envelopeIdVariableId with the envelope id, and hands the full map to acceptActivity so the
     * value is stored with the acceptance.
     */
    private void updateActivity(List<Activity> activities,
                                String actionName,
                                String envelopeIdVariableId,
                                Integer envelopeId) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        for (Activity activity : activities) {
            Map<String, Object> activityContext = activityService.getActivityContext(
                    activity.getProcessId(),
                    activity.getActivityId());
            activityContext.put(envelopeIdVariableId, envelopeId);

            acceptActivity(activity.getProcessId(),
                    activity.getActivityId(),
                    activityContext,
                    actionName);
        }
    }

    /**
     * Takes at most one activity per process. Processes of the definition in RUNNING or
     * NOT_STARTED state are kept, and for each one the first opened activity that is open and has
     * the given definition id is chosen. For example, three processes where one is COMPLETED and
     * one running process has no matching activity give a one-element list.
     */
    public List<Activity> findOpenActivities(String processDefinitionId, String activityDefinitionId) {
        return processFinder.findByProcessDefinitionId(processDefinitionId).stream()
                .filter(p -> p.getState() == ProcessState.RUNNING || p.getState() == ProcessState.NOT_STARTED)
                .map(com.valdador.pwfl.workflow.process.Process::getProcessId)
                .map(p -> activityFinder.findOpenedActivities(p)
                        .stream()
                        .filter(a -> a.isOpen() && a.getActivityDefinitionId().equals(activityDefinitionId))
                        .findFirst())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    public void acceptActivity(String processId, String activityId, Map<String, Object> activityContextMap, String actionName) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        // Both opening and accepting run under the login read from the system property
        // Bufor.username.
        String executorLogin = SystemProperties.getString("Bufor.username");

        // Opening comes first; the acceptance built below then names this same login as executor.
        activityService
                .openActivity(executorLogin, processId, activityId);

        AcceptationDefinition acceptationDef = new AcceptationDefinition(processId, activityId, executorLogin, actionName);
        // Ownership checks are skipped for this acceptance, while validators stay enabled.
        acceptationDef.setIgnoreOwnerShip(true);
        acceptationDef.setIgnoreValidators(false);
        acceptationDef.setContextMap(activityContextMap);
        activityService.acceptActivity(acceptationDef);
    }
}

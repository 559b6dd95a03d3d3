/*
 * Spring MVC endpoints under "assignment" that feed an admin screen. They list process types, the
 * activities of a process read from its XPDL package, and the buttons an activity offers, and they
 * list, add and remove stored Assignment records. Button data come from the activity's
 * ACTION_ACCEPT_BUTTON extended attributes. Each attribute value is line-separated name=value text
 * read by getButtonAttr, which is used both when listing buttons and when resolving button names
 * for stored assignments. Add and remove return a Response that carries a translated message
 * instead of throwing.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.changedata.administration.Response;
import com.valdador.plugin.wizards.changedata.administration.assignment.dto.AcceptanceButtonDto;
import com.valdador.plugin.wizards.changedata.administration.assignment.dto.ActivityDto;
import com.valdador.plugin.wizards.changedata.administration.assignment.dto.AssignmentDto;
import com.valdador.plugin.wizards.changedata.administration.assignment.dto.ProcessDto;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping( value = "assignment")
public class AssignmentController {

    private static final Logger log = LoggerFactory.getLogger(AssignmentController.class);

    @Autowired
    private Plugin plugin;

    @Autowired
    private ProcessService processService;

    @Autowired
    private AssignmentService assignmentService;

    /**
     * Singleton taken once per controller instance. getWorkflowProcess uses it to map a process
     * definition id to its package.
     */
    private XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();

    /**
     * Id of the change-data pseudo-button. It is offered first for every activity, and
     * acceptanceButtonName answers it with a message instead of searching the XPDL attributes.
     */
    private final String defaultChangeDataButton = "pwfl_change_data_default_button";

    @ResponseBody
    @RequestMapping( value = "processes")
    public List<ProcessDto> getAllProcesses(){
        List<ProcessType> processes = processService.getAllProcessTypes(false);
        // One ProcessDto per process type, in the order the service returns them.
        return processes.stream().map(processType -> new ProcessDto(processType)).collect(Collectors.toList());
    }

    @ResponseBody
    @RequestMapping( value = "activities")
    public List<ActivityDto> getAllActivities(@RequestParam String processDefId){
        WorkflowProcess process = getWorkflowProcess(processDefId);
        Activities activities = process.getActivities();
        List<Activity> activitiesList = activities.toElements();

        // Each activity of the process becomes an ActivityDto, in the order the package's activity
        // list holds them.
        return activitiesList.stream().map(activityItem -> new ActivityDto(activityItem)).collect(Collectors.toList());
    }

    @ResponseBody
    @RequestMapping( value = "acceptancebuttons")
    public List<AcceptanceButtonDto> getAcceptanceButtons(@RequestParam String processDefId, @RequestParam String activityDefId){

        List<AcceptanceButtonDto> result = new ArrayList<>();
        WorkflowProcess process = getWorkflowProcess(processDefId);
        Activity activity = process.getActivity(activityDefId);

        List<ExtendedAttribute> buttons = getAcceptanceButtons(activity);

        // The change-data button always comes first, so the result holds at least two entries. An
        // activity with two accept buttons yields three entries, and one with none yields the
        // change-data button plus a default entry.
        AcceptanceButtonDto changeDataButtonDto = new AcceptanceButtonDto();
        changeDataButtonDto.setAcceptanceButtonId(defaultChangeDataButton);
        changeDataButtonDto.setAcceptanceButtonName(plugin.getMessage("changedate.assignment.button.changedata"));
        result.add(changeDataButtonDto);

        if(!buttons.isEmpty()){
            buttons.forEach(button ->{
                AcceptanceButtonDto acceptanceButtonDto = new AcceptanceButtonDto();
                // The id comes from actionName and the label from buttonName in the attribute's
                // value text; a missing key gives "".
                acceptanceButtonDto.setAcceptanceButtonId(getButtonAttr(button, "actionName"));
                acceptanceButtonDto.setAcceptanceButtonName(getButtonAttr(button, "buttonName"));
                result.add(acceptanceButtonDto);
            });
        } else {
            // The fallback entry has an empty id, which acceptanceButtonName later maps back to
            // the default-button message.
            AcceptanceButtonDto acceptanceButtonDto = new AcceptanceButtonDto();
            acceptanceButtonDto.setAcceptanceButtonId("");
            acceptanceButtonDto.setAcceptanceButtonName(plugin.getMessage("changedata.assignment.button.default"));
            result.add(acceptanceButtonDto);
        }
        return result;
    }

    private List<ExtendedAttribute> getAcceptanceButtons(Activity activity){
        List<ExtendedAttribute> buttons = activity.getExtendedAttributes().getElementsForName("ACTION_ACCEPT_BUTTON");
        // A null lookup result becomes an empty list, so callers can test isEmpty without a null
        // check.
        return buttons!=null ? buttons : Collections.emptyList();
    }

    private WorkflowProcess getWorkflowProcess(String processDefId){
        // Resolves the package that holds the process definition, then takes the process out of
        // that package.
        String packageId = xpdlPackageManager.getPackageIdByProcessDefinitionId(processDefId);
        org.enhydra.shark.xpdl.elements.Package pack = xpdlPackageManager.getPackage(packageId);
        WorkflowProcess process = pack.getWorkflowProcess(processDefId);
        return process;
    }

    @ResponseBody
    @RequestMapping( value = "assignments")
    public List<AssignmentDto> getAssignments(){
        // Each stored record is enriched by toAssignmentDto, which reloads the process types and
        // the XPDL process for every record.
        return assignmentService.getAll().stream().map(assignment -> toAssignmentDto(assignment)).collect(Collectors.toList());
    }

    private AssignmentDto toAssignmentDto(Assignment assignment){
        String processDefId = assignment.getProcessDefId();
        String activityDefId = assignment.getActivityDefId();
        // The process name is taken from the first process type whose definition id matches the
        // stored one.
        Optional<ProcessType> processType = processService.getAllProcessTypes(false).stream().filter(type -> processDefId.equals(type.getProcessDefId())).findFirst();
        Activity activity = getWorkflowProcess(processDefId).getActivity(activityDefId);

        AssignmentDto assignmentDto = new AssignmentDto();
        assignmentDto.setId(assignment.getId());
        assignmentDto.setActivityDefId(activityDefId);
        assignmentDto.setProcessDefId(processDefId);
        assignmentDto.setProcessName(processType.get().getName());
        assignmentDto.setAcceptanceButtonId(assignment.getAcceptanceButtonId());
        // When the process has an activity with the stored id, the names come from XPDL and the
        // entry is active. Otherwise the raw activity and button ids stand in as names and the
        // entry is marked inactive.
        if(activity != null){
            assignmentDto.setActivityName(activity.getName());
            assignmentDto.setAcceptanceButtonName(acceptanceButtonName(activity, assignment));
            assignmentDto.setActive(true);
        } else {
            assignmentDto.setActivityName(activityDefId);
            assignmentDto.setAcceptanceButtonName(assignment.getAcceptanceButtonId());
            assignmentDto.setActive(false);
        }
        return assignmentDto;
    }

    private String acceptanceButtonName(Activity activity, Assignment assignment){
        List<ExtendedAttribute> buttons = getAcceptanceButtons(activity);
        String buttonId = assignment.getAcceptanceButtonId();

        // Names are resolved in this order. The change-data id maps to its message. Otherwise the
        // first button whose actionName equals the id supplies its buttonName. A blank id, an
        // activity with no buttons, or no match gives the default message. For example, id
        // "approve" with value "actionName=approve\nbuttonName=OK" gives "OK".
        if(StringUtils.isNotBlank(buttonId) && buttonId.equals(defaultChangeDataButton)) return plugin.getMessage("changedate.assignment.button.changedata");
        if(!buttons.isEmpty() && !StringUtils.isEmpty(buttonId)){
            for(ExtendedAttribute button : buttons){
                if(buttonId.equals(getButtonAttr(button, "actionName"))){
                    return getButtonAttr(button, "buttonName");
                }
            }
        }
        return plugin.getMessage("changedata.assignment.button.default");
    }

    private String getButtonAttr(ExtendedAttribute button, String attr){
        // The "\r\n" alternative is tried first, so a Windows line ending counts as one separator
        // and does not yield an empty item between its two characters.
        String [] elements = button.getVValue().split("\r\n|[\n\r\u2028\u2029\u0085\f]");

        for(String item : elements){
            // Only the second piece is read, so for "a=b=c" the value is "b".
            String [] splitted = item.split("=");
            String name = splitted[0];
            String value = splitted[1];
            // The first line whose name matches wins; if none matches, "" is returned.
            if(attr.equals(name)){
                return value;
            }
        }
        return "";
    }

    @ResponseBody
    @RequestMapping( value = "add", method = RequestMethod.POST)
    public Response addAssignment(@RequestBody AssignmentDto assignmentDto){

        // Messages are looked up through this plugin's translator, so the reply text depends on
        // its message bundle.
        Translator t = Translators.get(plugin.getKey());
        String processDefId = assignmentDto.getProcessDefId();
        String activityDefId = assignmentDto.getActivityDefId();
        String acceptanceButtonId = assignmentDto.getAcceptanceButtonId();

        // A duplicate is detected by process and activity only. Another request for the same pair
        // with a different button is refused with the warning message, and the stored record stays
        // as it is.
        if(!assignmentExist(processDefId, activityDefId)){
            Assignment assignment = new Assignment();
            assignment.setProcessDefId(processDefId);
            assignment.setActivityDefId(activityDefId);
            assignment.setAcceptanceButtonId(acceptanceButtonId);
            try {
                assignmentService.save(assignment);
                return new Response(true, t.getMessage("changedata.assignment.adding.success"));
            }catch (Exception e){
                log.error("Error during adding assignment", e);
                return new Response(false, t.getMessage("changedata.assignment.adding.error"));
            }
        }
        return new Response(false, t.getMessage("changedata.assignment.adding.warning"));
    }

    private boolean assignmentExist(String processDefId, String activityDefId){
        // An assignment counts as existing when a record with equal processDefId and activityDefId
        // is found.
        DetachedCriteria dc = DetachedCriteria.forClass(Assignment.class);
        dc.add(Restrictions.eq("processDefId", processDefId));
        dc.add(Restrictions.eq("activityDefId", activityDefId));
        return assignmentService.findOne(dc) != null;
    }

    @ResponseBody
    @RequestMapping( value = "remove/{assignmentId}")
    public Response removeAssignment(@PathVariable Long assignmentId){
        Translator t = Translators.get(plugin.getKey());
        // Lookup and delete share one try block, so a failure in either step is logged and yields
        // the deletion error message.
        try {
            Assignment assignment = assignmentService.get(assignmentId);
            assignmentService.delete(assignment);
            return new Response(true, t.getMessage("changedata.assignment.deleting.success"));
        } catch(Exception e){
            log.error("Error during deleting assignment", e);
            return new Response(false, t.getMessage("changedata.assignment.deleting.error"));
        }
    }

}

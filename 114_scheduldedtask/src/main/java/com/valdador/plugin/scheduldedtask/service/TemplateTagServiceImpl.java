/*
 * Fills text templates by replacing @name@ tags with values from row maps and from the workflow
 * engine. The list form of formatContent expands an @@rows@@ ... @@end_rows@@ block once per row
 * and formats the rest of the text with the first row. The map form copies the row, adds derived
 * tags through initDefaultTag, then substitutes them. Derived tags come from processInfo (process
 * fields, taskuser#, realusername# and link# tags, and the history link) and from activityInfo
 * (activity fields, task link and assigned users). They are added only when the row has a process
 * id and, for activity tags, an activity id as well.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TemplateTagServiceImpl implements TemplateTagService {


    private static final Logger log = LoggerFactory.getLogger(TemplateTagServiceImpl.class);

    /**
     * SimpleDateFormat patterns; the date and the time of one timestamp go into separate tags.
     */
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm:ss";

    @Autowired
    private ActivityService activityService;

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private UserService userService;
    @Autowired
    private UserSettingsService uss;

    @Override
    public String formatContent(String content, List<Map<String, String>> rows) {
        String tagRowsStart = "@@rows@@";
        String tagRowsEnd = "@@end_rows@@";
        int iStartPos = content.indexOf(tagRowsStart);
        int iEndPos = content.indexOf(tagRowsEnd);
        // Jezeli wystepuje pare znacznikow, parsuj po wierszach
        if (iStartPos >= 0 && iEndPos > 0) {
            StringBuilder sbNewRow = new StringBuilder();
            String sRow = content.substring(iStartPos + tagRowsStart.length(), iEndPos);
            for (Map<String, String> mapTaskParams : rows) {
                sbNewRow.append(formatContent(sRow, mapTaskParams));
            }
            String sStartPart = content.substring(0, iStartPos);
            String sEndPart = content.substring(iEndPos + tagRowsEnd.length());

            sStartPart = formatContent(sStartPart, rows.get(0));
            sEndPart = formatContent(sEndPart, rows.get(0));

            return sStartPart + sbNewRow + sEndPart;

        } else {
            // Jezeli nie wystepuja znaczniki, formatuj tresc na podstawie pierwszego wiersza
            return formatContent(content, rows.get(0));
        }
    }

    @Override
    public String formatContent(String content, Map<String, String> variables) {
        // Works on a copy, so the caller's map gains no derived tags. Derived values are put
        // afterwards and overwrite row values that have the same key.
        Map<String, String> mapExpressions = new HashMap<>(variables);

        initDefaultTag(variables, mapExpressions, content);

        return replaceTags(content, mapExpressions);
    }

    /**
     * Keys are matched exactly, including case. Tags that have no key in the map are left in the
     * text unchanged.
     */
    private String replaceTags(String content, Map<String, String> mapExpressions) {
        for (String variableName : mapExpressions.keySet()) {
            if (content.contains("@" + variableName + "@")) {
                content = content.replace("@" + variableName + "@", mapExpressions.get(variableName));
            }
        }
        return content;
    }

    /**
     * Looks up the id columns in lower case first, then in upper case, so a mixed-case spelling
     * such as ProcessId is not recognised. Example: PROCESSID=p1 with activityid=a1 adds process
     * tags for p1 and activity tags for p1/a1. httplink is added for every row.
     */
    private void initDefaultTag(Map<String, String> variables, Map<String, String> mapExpressions, String content) {
        String colProcessIdName = "processid";
        String colActivityIdName = "activityid";
        mapExpressions.put("httplink", builHttpLink());

        if (variables.containsKey(colProcessIdName.toUpperCase())
                || variables.containsKey(colProcessIdName.toLowerCase())) {
            String processId = variables.containsKey(colProcessIdName.toLowerCase())
                    ? variables.get(colProcessIdName.toLowerCase())
                    : variables.get(colProcessIdName.toUpperCase());
            processInfo(mapExpressions, content, processId);

            if (variables.containsKey(colActivityIdName.toUpperCase())
                    || variables.containsKey(colActivityIdName.toLowerCase())) {
                String activityId = variables.containsKey(colActivityIdName.toLowerCase())
                        ? variables.get(colActivityIdName.toLowerCase())
                        : variables.get(colActivityIdName.toUpperCase());
                activityInfo(mapExpressions, processId, activityId);
            } else {
                log.debug("No column " + colActivityIdName);
            }
        } else {
            log.debug("No column " + colProcessIdName);
        }
    }

    /**
     * The start tags and the created tags both come from getCreatedTime. A new formatter is built
     * for each value, so no SimpleDateFormat instance is shared between calls.
     */
    private void activityInfo(Map<String, String> mapExpressions, String processId, String activityId) {
        Activity activity = activityService.getActivity(processId, activityId);
        mapExpressions.put("activityname", activity.getName());
        mapExpressions.put("activitydescription", activity.getDescription());
        mapExpressions.put("activitydefid", activity.getActivityDefinitionId());
        mapExpressions.put("activityid", activity.getActivityId());
        mapExpressions.put("activitystarttime",
                new SimpleDateFormat(TIME_FORMAT).format(activity.getCreatedTime()));
        mapExpressions.put("activitystartday",
                new SimpleDateFormat(DAY_FORMAT).format(activity.getCreatedTime()));
        mapExpressions.put("activitycreatedtime",
                new SimpleDateFormat(TIME_FORMAT).format(activity.getCreatedTime()));
        mapExpressions.put("activitycreatedday",
                new SimpleDateFormat(DAY_FORMAT).format(activity.getCreatedTime()));
        mapExpressions.put("link",
                builActivityLink(processId, activityId));
        // Stored under the mixed-case key taskUsers, so a template has to write @taskUsers@
        // exactly.
        mapExpressions.put("taskUsers", getAssignedUsers(processId, activityId));
    }

    /**
     * Builds an HTML anchor to the task page under the configured base link. The label is the
     * message for the admin user's locale.
     */
    private String builActivityLink(String processId, String activityId) {
        String sHttpSystemLink = SystemProperties.getString(DefinedSystemParameter.HTTPLINK);
        String sLink = sHttpSystemLink + "/ProcesActivity.do?processKey=" + processId + "&activityId="
                + activityId;
        sLink = "<A Href=" + sLink + ">"
                + MessageHelper.getMessage("Przejdz_do_zadania", uss.getUserLocale("admin")) + "</A>";
        return sLink;
    }

    private String builHttpLink() {
        String sHttpSystemLink = SystemProperties.getString(DefinedSystemParameter.HTTPLINK);
        sHttpSystemLink = "<A Href=" + sHttpSystemLink + ">PlusWorkflow</A>";
        return sHttpSystemLink;
    }

    /**
     * The process is loaded with its processDefinition, and processdefid and processtype both get
     * the definition id. The maps scanned from content are merged last, adding taskuser#,
     * realusername#, link# and historylink keys.
     */
    private void processInfo(Map<String, String> mapExpressions, String content, String processId) {
        com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId,
                "processDefinition");
        mapExpressions.put("processname", process.getName());
        mapExpressions.put("processdescription", process.getDescription());
        mapExpressions.put("processdefid", process.getProcessDefinition().getProcessDefinitionId());
        mapExpressions.put("processpackageid", process.getProcessDefinition().getPackageId());
        mapExpressions.put("processtype", process.getProcessDefinition().getProcessDefinitionId());
        mapExpressions.put("processstarttime",
                new SimpleDateFormat(TIME_FORMAT).format(process.getCreatedTime()));
        mapExpressions.put("processstartday",
                new SimpleDateFormat(DAY_FORMAT).format(process.getCreatedTime()));
        mapExpressions.put("processcreatedtime",
                new SimpleDateFormat(TIME_FORMAT).format(process.getCreatedTime()));
        mapExpressions.put("processcreatedday",
                new SimpleDateFormat(DAY_FORMAT).format(process.getCreatedTime()));

        mapExpressions.putAll(getTaskUsers(content, process.getProcessId()));
        mapExpressions.putAll(getRealUsersName(content, process.getProcessId()));
        mapExpressions.putAll(getLinks(content, process.getProcessId()));
    }

    /**
     * Metoda pobiera rzeczywistych wykonawców, tj. @realusername#processvariable@
     */
    private Map<String, String> getRealUsersName(String sData, String sProcessId) {
        // The process context is fetched once and read for each @realusername#var@ tag found. The
        // variable name runs up to the next @, so an unclosed tag makes substring throw. A missing
        // or null variable gives an inline placeholder. An empty value adds nothing, so the tag
        // stays. A null user lookup gives the not-exists placeholder. Otherwise the user's full
        // name is stored.
        Map<String, Object> mapProcessContext = processService.getProcessContext(sProcessId);

        Map<String, String> mapRealUsersName = new HashMap<>();
        int fromIndex = 0;
        while (sData.indexOf("@realusername#", fromIndex) != -1) {
            int beginIndex = sData.indexOf("@realusername#", fromIndex) + "@realusername#".length();
            int endIndex = sData.indexOf("@", beginIndex);
            // Search resumes at the closing @; a variable that occurs twice is resolved twice and
            // stored under the same key.
            fromIndex = endIndex;

            String sProcessVariable = sData.substring(beginIndex, endIndex);

            try {
                String sUserName = mapProcessContext.get(sProcessVariable).toString();
                if (sUserName.length() > 0) {
                    try {
                        String sUserFullName = userService.getUser(sUserName).getFullName();
                        mapRealUsersName.put("realusername#" + sProcessVariable, sUserFullName);
                    } catch (NullPointerException e) {
                        mapRealUsersName.put("realusername#" + sProcessVariable, "@użytkownik nie istnieje!@");

                    }
                }
            } catch (NullPointerException e) {
                mapRealUsersName.put("realusername#" + sProcessVariable,
                        "@realusername#" + sProcessVariable + ": (brak zmiennej w procesie)@");
            }
        }

        return mapRealUsersName;
    }

    private Map<String, String> getTaskUsers(String content, String sProcessId) {

        //lista aktywnosci
        List<Activity> listActivity = activityFinder.findByProcessId(sProcessId);

        Map<String, String> mapTaskUsers = new HashMap<>();

        // For each @taskuser#defId@, the first activity of the process with that definition id is
        // loaded. The full name of its resourceId user goes under taskuser#defId. If the activity
        // or the user is null, nothing is added and the tag stays in the text.
        String tag = "@taskuser#";
        int fromIndex = 0;
        while (content.indexOf(tag, fromIndex) != -1) {

            Object[] obj = readActivitydefId(content, tag, fromIndex);

            // readActivitydefId returns the index of the closing @ and the text between the tag
            // and that @; the scan continues from that index.
            fromIndex = (Integer) obj[0];
            String sActivityDefId = obj[1].toString();
            String sActivityId = findActivityId(listActivity, sActivityDefId);
            ActivityEntity activity = (ActivityEntity) activityService.getActivity(sProcessId, sActivityId);
            if (activity != null) {

                User user = userService.getUser(activity.getResourceId());
                if (user != null) {
                    mapTaskUsers.put("taskuser#" + sActivityDefId, user.getFullName());
                }
            }
        }

        return mapTaskUsers;
    }

    private Map<String, String> getLinks(String content, String sProcessId) {

        //lista aktywnosci
        List<Activity> listActivity = activityFinder.findByProcessId(sProcessId);

        Map<String, String> mapLinks = new HashMap<>();

        String sHttpLink = SystemProperties.getString(DefinedSystemParameter.HTTPLINK);

        addShowDetailHistoryLinks(content, sProcessId, listActivity, mapLinks, sHttpLink);

        // historylink is added whether or not the template uses it. The per-activity links come
        // only from @link#defId@ tags.
        String sHistoryLink = sHttpLink + "/ShowProcessHistory.do?ProcessId=" + sProcessId;
        sHistoryLink = "<A Href=" + sHistoryLink + ">"
                + MessageHelper.getMessage("Przejdz_do_historii_procesu", uss.getUserLocale("admin"))
                + "</A>";
        mapLinks.put("historylink", sHistoryLink);

        return mapLinks;
    }

    private void addShowDetailHistoryLinks(String content, String sProcessId, List<Activity> listActivity,
                                           Map<String, String> mapLinks, String sHttpLink) {
        String tag = "@link#";
        int fromIndex = 0;
        while (content.indexOf(tag, fromIndex) != -1) {

            Object[] obj = readActivitydefId(content, tag, fromIndex);

            fromIndex = (Integer) obj[0];
            String sActivityDefId = obj[1].toString();
            String sActivityId = findActivityId(listActivity, sActivityDefId);

            // When no activity matches, findActivityId returns null, and string concatenation
            // writes the text null as histActivityId.
            String link = sHttpLink + "/ShowDetailHistory.do?histActivityId=" + sActivityId
                    + "&ProcessId=" + sProcessId;
            link = "<A Href=" + link + ">"
                    + MessageHelper.getMessage("Link_do_szczegolow_zadania",
                    uss.getUserLocale("admin")) + "</A>";
            mapLinks.put("link#" + sActivityDefId, link);
        }
    }

    /**
     * Requires tag at or after fromIndex and a later @. Callers check the first condition with
     * indexOf before calling.
     */
    private Object[] readActivitydefId(String content, String tag, int fromIndex){
        Object[]  result = new Object[2];
        int beginIndex = content.indexOf(tag, fromIndex) + tag.length();
        int endIndex = content.indexOf("@", beginIndex);
        result[0] = endIndex;
        result[1] = content.substring(beginIndex, endIndex);
        return result;
    }

    /**
     * Returns the id of the first activity in list order whose definition id matches, or null if
     * none matches. When a definition has several instances, only the first one listed is used.
     */
    private String findActivityId(List<Activity> listActivity, String sActivityDefId) {
        String sActivityId = null;
        for (Activity activity : listActivity) {
            if (activity.getActivityDefinitionId().equals(sActivityDefId)) {
                sActivityId = activity.getActivityId();
                break;
            }
        }
        return sActivityId;
    }

    /**
     * Returns an empty string when activityId is blank. Otherwise users come from getAssignments.
     * If that list is empty, the activity is loaded with its assignments and its resourceId user
     * is used, or, when resourceId is empty, the user of every assignment. Null users are skipped,
     * and each user shows the full name, or the user name when the full name is blank. Example:
     * full name A plus a blank full name for user b give "A, b".
     */
    public String getAssignedUsers(String processId, String activityId)  {
        List<String> alTaskUsers = activityService.getAssignments(processId, activityId);
        String taskUsers = "";

        if (StringUtils.isNotBlank(activityId)) {
            List<User> users = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(alTaskUsers)) {
                for (String userName : alTaskUsers) {
                    users.add(userService.getUser(userName));
                }
            } else {
                ActivityEntity activity = (ActivityEntity) activityService.getActivity(processId, activityId,
                        "assignments");
                String userName = activity.getResourceId();
                if (StringUtils.isEmpty(userName)) {
                    Set<ActivityAssignment> assignments = activity.getAssignments();
                    if (CollectionUtils.isNotEmpty(assignments)) {
                        for (ActivityAssignment assignment : assignments) {
                            users.add(userService.getUser(assignment.getUserName()));
                        }
                    }
                } else {
                    users.add(userService.getUser(userName));
                }
            }

            for (User user : users) {
                if(user != null) {
                    String userFullName = StringUtils.isBlank(user.getFullName()) ? user.getUserName() : user.getFullName();
                    if (StringUtils.isBlank(taskUsers)) {
                        // The first name is joined with no separator, and each later name is added
                        // after a comma and a space.
                        taskUsers = StringUtils.join(taskUsers, userFullName);
                    } else {
                        taskUsers = StringUtils.join(taskUsers, ", ", userFullName);
                    }
                }
            }
        }
        return taskUsers;
    }

}

/*
 * Turns process and activity ids into display names for archive views. A failed or empty lookup
 * falls back to a localized "unavailable" message or a shortened id. Callers pass in their own
 * cache maps, so each map holds its own results, fallbacks included, and the class keeps no cache
 * of its own.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.valdador.plugin.plusai.PlusAiI18n;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChatAiArchiveMetadataResolver {

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService activityService;

    /**
     * A blank or null id returns the unavailable message at once and is never cached. Any other
     * trimmed id is looked up at most once per cache map, because a failing lookup's fallback text
     * is stored too. processNameCache must be mutable and non-null.
     */
    public String resolveProcessName(String processId, Map<String, String> processNameCache) {
        String trimmedProcessId = StringUtils.trimToNull(processId);
        if (trimmedProcessId == null) {
            return PlusAiI18n.message("plusai.chatai.archive.processUnavailable", false);
        }
        if (processNameCache.containsKey(trimmedProcessId)) {
            return processNameCache.get(trimmedProcessId);
        }
        String resolvedName = lookupProcessName(trimmedProcessId);
        processNameCache.put(trimmedProcessId, resolvedName);
        return resolvedName;
    }

    public String resolveActivityName(String processId, String activityId, Map<String, String> activityNameCache) {
        String trimmedActivityId = StringUtils.trimToNull(activityId);
        if (trimmedActivityId == null) {
            return PlusAiI18n.message("plusai.chatai.archive.activityUnavailable", false);
        }
        String trimmedProcessId = StringUtils.trimToNull(processId);
        // The key joins the trimmed process id and the activity id with "|". For example, "p1" and
        // "a7" give "p1|a7", and a null process id gives "|a7". The same activity id therefore
        // caches separately for each process.
        String cacheKey = StringUtils.defaultString(trimmedProcessId) + "|" + trimmedActivityId;
        if (activityNameCache.containsKey(cacheKey)) {
            return activityNameCache.get(cacheKey);
        }
        String resolvedName = lookupActivityName(trimmedProcessId, trimmedActivityId);
        activityNameCache.put(cacheKey, resolvedName);
        return resolvedName;
    }

    /**
     * A null process, a null name or any thrown exception all yield the localized unavailable
     * message; the exception itself is dropped.
     */
    private String lookupProcessName(String processId) {
        try {
            com.valdador.pwfl.workflow.process.Process process = processService.getProcess(processId, new String[]{"processDefinition"});
            if (process != null && process.getName() != null) {
                return process.getName();
            }
        } catch (Exception ex) {
        }
        return PlusAiI18n.message("plusai.chatai.archive.processUnavailable", false);
    }

    /**
     * The trimmed process id may be null here and is passed on as is.
     */
    private String lookupActivityName(String processId, String activityId) {
        try {
            Activity activity = activityService.getActivity(processId, activityId, new String[0]);
            if (activity != null && activity.getName() != null) {
                return activity.getName();
            }
        } catch (Exception ex) {
        }
        // When no name is found, the activity id itself is shown, shortened if long.
        return shortenActivityId(activityId);
    }

    /**
     * The id is never null here, because resolveActivityName has already returned for blank ids.
     * An id longer than 24 characters keeps its first 24 plus "...", so a 30-character id becomes
     * 27 characters. Ids of 24 characters or fewer come back unchanged.
     */
    private String shortenActivityId(String activityId) {
        if (activityId.length() > 24) {
            return activityId.substring(0, 24) + "...";
        }
        return activityId;
    }
}

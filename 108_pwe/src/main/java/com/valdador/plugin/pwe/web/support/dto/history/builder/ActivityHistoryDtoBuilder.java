/*
 * Turns workflow history records into activity history DTOs. Ids and names are copied, and the
 * state is passed through LanguageUtils. A missing user or performer falls back to the default
 * constants, null timestamps become empty strings, and a duration is derived from the state. The
 * array form reads the current time once and uses it for every record. It logs and skips any
 * record whose conversion throws BaseException.
 */
package com.valdador.plugin.pwe.web.support.dto.history.builder;

import com.talrarex.util.HistoryVariable;
import com.valdador.plugin.pwe.web.support.dto.history.ActivityHistoryDto;
import com.valdador.pwfl.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.springframework.stereotype.Component;

@Component
public class ActivityHistoryDtoBuilder {

    public static Logger log = Logger.getLogger(ActivityHistoryDtoBuilder.class);

    /**
     * Fallbacks used only when the record returns null, because StringUtils.defaultString leaves
     * an empty string unchanged.
     */
    private static final String DEFAULT_ACTIVITY_USER_ID = "system";
    private static final String DEFAULT_ACTIVITY_PERFORMER = "System";

    /**
     * State codes; buildActivityDuration accepts each code or its dotted name, compared
     * case-insensitively.
     */
    private static final String STATE_CLOSED_COMPLETED = "1000007";
    private static final String STATE_OPEN_NOT_RUNNING_NOT_STARTED = "1000003";
    private static final String STATE_OPEN_RUNNING = "1000001";

    public List<ActivityHistoryDto> build(HistoryVariable[] historyVariables) {
        List<ActivityHistoryDto> activityHistoryDtos = new ArrayList<>();
        
        if (ArrayUtils.isNotEmpty(historyVariables)) {
            // Read once before the loop, so every running duration within one call uses the same
            // reference time.
            long currentTime = System.currentTimeMillis();
            
            for (HistoryVariable historyVariable : historyVariables) {
                try {
                    activityHistoryDtos.add(build(historyVariable, currentTime));
                } catch (BaseException exception) {
                    // A failing record is logged and left out, so the result can be shorter than
                    // the input array.
                    log.error(exception.getMessage(), exception);
                }
            }
        }
        
        return activityHistoryDtos;
    }

    public ActivityHistoryDto build(HistoryVariable historyVariable, long currentTime) throws BaseException {
        String activityState = historyVariable.getActivityState();
        
        ActivityHistoryDto activityHistoryDto = new ActivityHistoryDto();
        
        activityHistoryDto.setProcessId(historyVariable.getProcessKey());
        activityHistoryDto.setProcessDefId(historyVariable.getProcessDefId());
        activityHistoryDto.setActivityId(historyVariable.getActivityKey());
        activityHistoryDto.setActivityDefId(historyVariable.getActivityDefId());
        activityHistoryDto.setActivityName(historyVariable.getActivityName());
        activityHistoryDto.setActivityState(buildTranslatedActivityState(activityState));
        activityHistoryDto.setActivityUserId(StringUtils.defaultString(historyVariable.getUser(), DEFAULT_ACTIVITY_USER_ID));
        activityHistoryDto.setActivityPerformer(
                StringUtils.defaultString(historyVariable.getActivityPerformer(), DEFAULT_ACTIVITY_PERFORMER));
        // One-argument defaultString turns a null time into "", so these three DTO fields are
        // never null.
        activityHistoryDto.setActivityCreated(StringUtils.defaultString(historyVariable.getActivityCreateTime()));
        activityHistoryDto.setActivityStarted(StringUtils.defaultString(historyVariable.getActivityStartTime()));
        activityHistoryDto.setActivityFinished(StringUtils.defaultString(historyVariable.getActivityFinishTime()));
        activityHistoryDto.setActivityDuration(buildActivityDuration(historyVariable, currentTime, activityState));

        return activityHistoryDto;
    }

    private String buildTranslatedActivityState(String activityState) {
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text such as
            // "open.running", which sends the value to the String overload. "1000001" goes to the
            // int overload.
            int stateAsInteger = Integer.valueOf(activityState);
            
            return LanguageUtils.changeStateName(stateAsInteger, false);
        } catch (NumberFormatException exception) {
            return LanguageUtils.changeStateName(activityState, false);
        }
    }

    private long buildActivityDuration(HistoryVariable historyVariable, long currentTime, String activityState) {
        // Checked first: a completed state with a blank user (null, empty or whitespace) gives
        // duration 1 whatever the timestamps. A completed state with a non-blank user falls
        // through to the last line.
        if (StringUtils.isBlank(historyVariable.getUser())
                && (StringUtils.equalsIgnoreCase(activityState, STATE_CLOSED_COMPLETED)
                        || StringUtils.equalsIgnoreCase(activityState, "closed.completed"))) {
            return 1;
        }

        // An activity that has not started yet gives 0.
        if (StringUtils.equalsIgnoreCase(activityState, STATE_OPEN_NOT_RUNNING_NOT_STARTED)
                || StringUtils.equalsIgnoreCase(activityState, "open.not_running.not_started")) {
            return 0;
        }

        // A running activity is measured up to now. For example, currentTime 10000 and
        // getActlaststatetime() 7000 give 3000.
        if (StringUtils.equalsIgnoreCase(activityState, STATE_OPEN_RUNNING)
                || StringUtils.equalsIgnoreCase(activityState, "open.running")) {
            return currentTime - historyVariable.getActlaststatetime();
        }

        return historyVariable.getActlaststatetime() - historyVariable.getActendtime();
    }
}

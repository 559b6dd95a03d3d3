/*
 * Converts engine history records into per-activity history DTOs with a translated state label,
 * defaulted user and performer, and a computed duration. The array method captures one timestamp
 * and passes it to every single-record build, so all running activities are measured against the
 * same instant. Records that fail with a BaseException are logged and dropped, so the result can
 * be shorter than the input.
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
public class ActivityHistoryDtoBuilderImpl implements ActivityHistoryDtoBuilder {

    public static Logger log = Logger.getLogger(ActivityHistoryDtoBuilderImpl.class);

    /**
     * Substituted only when a record's user or performer is null; empty strings are kept as they
     * are, since defaultString replaces only null.
     */
    private static final String DEFAULT_ACTIVITY_USER_ID = "system";
    private static final String DEFAULT_ACTIVITY_PERFORMER = "System";

    /**
     * Each state is matched either by one of these codes or by its dotted name, compared
     * case-insensitively.
     */
    private static final String STATE_CLOSED_COMPLETED = "1000007";
    private static final String STATE_OPEN_NOT_RUNNING_NOT_STARTED = "1000003";
    private static final String STATE_OPEN_RUNNING = "1000001";


    @Override
    public List<ActivityHistoryDto> build(HistoryVariable[] historyVariables) {
        List<ActivityHistoryDto> dtos = new ArrayList<ActivityHistoryDto>();

        if (ArrayUtils.isNotEmpty(historyVariables)) {

            long currentTime = System.currentTimeMillis();
            for (HistoryVariable historyVariable : historyVariables) {
                try {
                    dtos.add(build(historyVariable, currentTime));

                } catch (BaseException exception) {
                    log.error(exception.getMessage(), exception);
                }
            }
        }

        return dtos;
    }

    @Override
    public ActivityHistoryDto build(HistoryVariable historyVariable, long currentTime) throws BaseException {
        String activityState = historyVariable.getActivityState();

        ActivityHistoryDto dto = new ActivityHistoryDto();

        dto.setProcessId(historyVariable.getProcessKey());
        dto.setProcessDefId(historyVariable.getProcessDefId());
        dto.setActivityId(historyVariable.getActivityKey());
        dto.setActivityDefId(historyVariable.getActivityDefId());
        dto.setActivityName(historyVariable.getActivityName());
        dto.setActivityState(buildTranslatedActivityState(activityState));
        dto.setActivityUserId(StringUtils.defaultString(historyVariable.getUser(), DEFAULT_ACTIVITY_USER_ID));
        dto.setActivityPerformer(StringUtils.defaultString(historyVariable.getActivityPerformer(), DEFAULT_ACTIVITY_PERFORMER));
        // Missing timestamps become empty strings rather than null.
        dto.setActivityCreated(StringUtils.defaultString(historyVariable.getActivityCreateTime()));
        dto.setActivityStarted(StringUtils.defaultString(historyVariable.getActivityStartTime()));
        dto.setActivityFinished(StringUtils.defaultString(historyVariable.getActivityFinishTime()));
        dto.setActivityDuration(buildActivityDuration(historyVariable, currentTime, activityState));
        return dto;
    }

    private String buildTranslatedActivityState(String activityState) {
        try {
            // Numeric states go through the integer overload of changeStateName. A non-numeric or
            // null state makes Integer.valueOf throw NumberFormatException and is passed on as
            // text instead.
            int stateAsInteger = Integer.valueOf(activityState);
            return LanguageUtils.changeStateName(stateAsInteger, false);
        } catch (NumberFormatException exception) {
            return LanguageUtils.changeStateName(activityState, false);
        }

    }

    private long buildActivityDuration(HistoryVariable historyVariable, long currentTime, String activityState) {
        long duration = 0;
        // A completed activity with a blank user gets a nominal duration of 1. A completed
        // activity with a user falls through to the final branch.
        if (StringUtils.isBlank(historyVariable.getUser()) && (StringUtils.equalsIgnoreCase(activityState, STATE_CLOSED_COMPLETED)
                || StringUtils.equalsIgnoreCase(activityState, "closed.completed"))) {
            duration = new Long(1);
        } else if (StringUtils.equalsIgnoreCase(activityState, STATE_OPEN_NOT_RUNNING_NOT_STARTED)
                || StringUtils.equalsIgnoreCase(activityState, "open.not_running.not_started")) {
            // Activities that have not started have no elapsed time.
            duration = new Long(0);
        } else if (StringUtils.equalsIgnoreCase(activityState, STATE_OPEN_RUNNING)
                || StringUtils.equalsIgnoreCase(activityState, "open.running")) {
            // Running activities are measured up to the shared current time; for example,
            // currentTime 10000 and last state time 4000 give 6000.
            duration = currentTime - historyVariable.getActlaststatetime();
        } else {
            // Any other state, including unrecognised ones, uses last state time minus end time;
            // for example, 9000 and 7000 yield 2000.
            duration = historyVariable.getActlaststatetime() - historyVariable.getActendtime();
        }
        return duration;
    }
}

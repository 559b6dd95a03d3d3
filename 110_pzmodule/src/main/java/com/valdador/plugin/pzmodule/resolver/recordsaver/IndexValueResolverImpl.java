/*
 * Evaluates a save action parameter to a string and converts it to the Java type that matches the
 * target index: Long, Float, Date or String. The evaluator gets a fresh empty Record instead of a
 * current row, so the value can only come from the save info, the attached records and the
 * activity context. A blank input becomes a default for its type rather than null.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.evaluator.SaveActionParameterEvaluator;
import com.valdador.plugin.pzmodule.exception.SaveActionExecutorException;
import com.valdador.pwfl.archive.DocumentClassIndex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IndexValueResolverImpl implements IndexValueResolver {

    @Autowired
    private SaveActionParameterEvaluator saveActionParameterEvaluator;

    @Override
    public Object resolve(final DocumentClassIndex index, final SaveActionParameterDto saveActionParameter, final SaveInfo saveInfo,
                          final List<Record> attachedRecords, final Map<String, Object> activityContext, final String primaryKeyName)
            throws SaveActionExecutorException {

        Record emptyRecord = new Record();
        String value = saveActionParameterEvaluator.evaluate(saveActionParameter, saveInfo, emptyRecord, attachedRecords,
                activityContext, primaryKeyName, "", false);
        // Any index type other than LONG, DOUBLE or DATE falls through to the string conversion.
        switch (index.getType()) {
            case LONG:
                return resolveLongIndexValue(value);
            case DOUBLE:
                return resolveDoubleIndexValue(value);
            case DATE:
                return resolveDateIndexValue(value);
            default:
                return resolveStringIndexValue(value);
        }
    }

    private Long resolveLongIndexValue(String value) {
        if (StringUtils.isBlank(value)) {
            return 0L;
        }
        // Non-numeric text makes Long.valueOf throw NumberFormatException, and nothing here
        // catches it.
        return Long.valueOf(value);
    }

    private Float resolveDoubleIndexValue(String value) {
        if (StringUtils.isBlank(value)) {
            return 0f;
        }
        // strip backslashes and spaces, use a dot as the decimal separator
        value = value.replaceAll("[\\\\]", "");
        value = value.replaceAll("[,]", ".");
        value = value.replaceAll("[ ]", "");
        // Example: "1 234,5" becomes "1234.5" and is parsed as 1234.5f.
        return Float.valueOf(value);
    }

    private Date resolveDateIndexValue(String value) {
        if (StringUtils.isBlank(value)) {
            // Blank dates and unparseable dates both map to the epoch, Date(0), so callers cannot
            // tell the two cases apart.
            return new Date(0L);
        }
        // A new SimpleDateFormat is created on each call, so no instance of that non-thread-safe
        // class is shared between calls.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            return new Date(0L);
        }
    }

    private String resolveStringIndexValue(String value) {
        // A null value becomes an empty string.
        return StringUtils.defaultString(value);
    }
}

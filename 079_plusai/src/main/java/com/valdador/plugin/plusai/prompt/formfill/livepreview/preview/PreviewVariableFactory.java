/*
 * Turns client-supplied preview rows into PreviewStubVariable instances so that preview code can
 * treat them as Variables. For each row, build maps the type name through resolveType and then
 * converts the value with that type in parseTypedValue, so the Java shape of the value follows the
 * resolved type. A row whose value cannot be converted still produces a variable, which keeps the
 * raw string.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.preview;

import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.PreviewVariableDto;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts {@link PreviewVariableDto} rows into PWFL {@link Variable} stubs.
 */
public final class PreviewVariableFactory {

    private PreviewVariableFactory() {
    }

    /**
     * @return non-null array of variables; may be empty
     */
    public static Variable[] build(List<PreviewVariableDto> dtos) {
        // Null input and empty input both give a new zero-length array, never null.
        if (dtos == null || dtos.isEmpty()) {
            return new Variable[0];
        }
        List<Variable> out = new ArrayList<>();
        for (PreviewVariableDto dto : dtos) {
            // Null rows and rows with blank ids are dropped without notice, so the result may be
            // shorter than the input; duplicate ids are not filtered, and both rows are kept.
            if (dto == null || StringUtils.isBlank(dto.getId())) {
                continue;
            }
            Type<?> type = resolveType(dto.getType());
            // The trimmed id is also used as the name, e.g. an id of " total " gives id and name
            // "total".
            String trimmedId = dto.getId().trim();
            PreviewStubVariable variable = new PreviewStubVariable();
            variable.setId(trimmedId);
            variable.setName(trimmedId);
            variable.setType(type);
            // The array flag is copied from the row and does not depend on the resolved type.
            variable.setArray(dto.isArrayType());
            variable.setValue(parseTypedValue(type, dto.getValue()));
            out.add(variable);
        }
        return out.toArray(new Variable[0]);
    }

    private static Type<?> resolveType(String raw) {
        // Missing, blank and unknown type names all fall back to STRING; matching ignores case and
        // surrounding spaces, so " Bool " resolves to BOOLEAN.
        if (raw == null || raw.trim().isEmpty()) {
            return Types.STRING;
        }
        switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "integer":
            case "int":
                return Types.INTEGER;
            case "float":
            case "double":
            case "number":
                return Types.FLOAT;
            case "boolean":
            case "bool":
                return Types.BOOLEAN;
            case "datetime":
                return Types.DATETIME;
            case "date":
                return Types.DATE;
            default:
                return Types.STRING;
        }
    }

    /** Best-effort parse for live preview; falls back to raw string if not parseable. */
    private static Object parseTypedValue(Type<?> type, String raw) {
        // Blank values become null rather than an empty string, so an empty form entry reads as
        // unset.
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        if (type == null) {
            return raw;
        }
        try {
            // The trimmed text is converted; if convert throws, the original untrimmed text is
            // returned, so the value can be a String even when the type is numeric.
            return type.convert(raw.trim());
        } catch (Exception conversionFailure) {
            return raw;
        }
    }
}

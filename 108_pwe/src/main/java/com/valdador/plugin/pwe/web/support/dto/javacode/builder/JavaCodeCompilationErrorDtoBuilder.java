/*
 * Turns javac diagnostics into compilation error DTOs: the list build keeps only ERROR-kind
 * diagnostics and passes each to the single build, which copies the positions and renders the
 * message in the current Spring locale.
 */
package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationErrorDto;

import java.util.ArrayList;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class JavaCodeCompilationErrorDtoBuilder {

    public List<JavaCodeCompilationErrorDto> build(List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        List<JavaCodeCompilationErrorDto> dtos = new ArrayList<>();
        // Null or empty input returns an empty list; the order of the kept diagnostics is
        // preserved.
        if (CollectionUtils.isNotEmpty(diagnostics)) {
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics) {
                if (isError(diagnostic)) dtos.add(build(diagnostic));
            }
        }
        return dtos;
    }

    private boolean isError(Diagnostic<? extends JavaFileObject> diagnostic) {
        // Warnings, notes and other non-error kinds are dropped.
        return diagnostic.getKind().equals(Diagnostic.Kind.ERROR);
    }

    public JavaCodeCompilationErrorDto build(Diagnostic<? extends JavaFileObject> diagnostic) {
        JavaCodeCompilationErrorDto dto = new JavaCodeCompilationErrorDto();
        // These values are Diagnostic.NOPOS (-1) when the diagnostic has no source position.
        dto.setLineNumber(diagnostic.getLineNumber());
        dto.setColumnNumber(diagnostic.getColumnNumber());
        // The locale is the one bound to the current thread, or the system default if none is
        // bound.
        dto.setMessage(diagnostic.getMessage(LocaleContextHolder.getLocale()));
        dto.setStartPosition(diagnostic.getStartPosition());
        dto.setEndPosition(diagnostic.getEndPosition());
        return dto;
    }

}

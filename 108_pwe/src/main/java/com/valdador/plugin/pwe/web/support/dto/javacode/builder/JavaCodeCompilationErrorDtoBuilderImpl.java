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
public class JavaCodeCompilationErrorDtoBuilderImpl implements JavaCodeCompilationErrorDtoBuilder {

    @Override
    public List<JavaCodeCompilationErrorDto> build(List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        List<JavaCodeCompilationErrorDto> dtos = new ArrayList<>();
        // A null or empty list yields an empty list. Warnings and notes are skipped, so a list
        // that holds only warnings also yields an empty list.
        if (CollectionUtils.isNotEmpty(diagnostics)) {
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics) {
                if (isError(diagnostic)) {
                    dtos.add(build(diagnostic));
                }
            }
        }
        return dtos;
    }

    private boolean isError(Diagnostic<? extends JavaFileObject> diagnostic) {
        return diagnostic.getKind().equals(Diagnostic.Kind.ERROR);
    }

    @Override
    public JavaCodeCompilationErrorDto build(Diagnostic<? extends JavaFileObject> diagnostic) {
        JavaCodeCompilationErrorDto dto = new JavaCodeCompilationErrorDto();
        // Positions are copied unchanged. javax.tools reports Diagnostic.NOPOS (-1) when a
        // diagnostic has no position, so the DTO can hold -1 in any of these fields.
        dto.setLineNumber(diagnostic.getLineNumber());
        dto.setColumnNumber(diagnostic.getColumnNumber());
        // The message is localized to the locale that Spring holds for the current thread. When
        // none is set, Spring falls back to the JVM default locale.
        dto.setMessage(diagnostic.getMessage(LocaleContextHolder.getLocale()));
        dto.setStartPosition(diagnostic.getStartPosition());
        dto.setEndPosition(diagnostic.getEndPosition());
        return dto;
    }
}

package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationErrorDto;

import java.util.ArrayList;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JavaCodeCompilationDtoBuilderImpl implements JavaCodeCompilationDtoBuilder {

    @Autowired
    private JavaCodeCompilationErrorDtoBuilder javaCodeCompilationErrorDtoBuilder;

    @Override
    public JavaCodeCompilationDto build(boolean isCorrect) {
        JavaCodeCompilationDto dto = new JavaCodeCompilationDto();
        dto.setIsCorrect(isCorrect);
        // Sets a new empty list, so a result built from the flag alone carries an empty error list
        // rather than an unset one.
        dto.setErrors(new ArrayList<>());
        return dto;
    }

    @Override
    public JavaCodeCompilationDto build(boolean isCorrect, List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        JavaCodeCompilationDto dto = new JavaCodeCompilationDto();
        // The flag is stored as given and is not derived from the diagnostics, so a caller can
        // pass true alongside a list that holds errors.
        dto.setIsCorrect(isCorrect);
        dto.setErrors(buildErrors(diagnostics));
        return dto;
    }

    private List<JavaCodeCompilationErrorDto> buildErrors(List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        return javaCodeCompilationErrorDtoBuilder.build(diagnostics);
    }
}

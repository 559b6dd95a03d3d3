package com.valdador.plugin.pwe.web.support.dto.javacode.builder;

import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationDto;

import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public interface JavaCodeCompilationDtoBuilder {

    JavaCodeCompilationDto build(boolean isCorrect);
    JavaCodeCompilationDto build(boolean isCorrect, List<Diagnostic<? extends JavaFileObject>> errors);
}

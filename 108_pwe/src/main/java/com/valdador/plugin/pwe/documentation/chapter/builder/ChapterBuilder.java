package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

/**
 * Builds chapters for {@link Documentation} with elements from {@link WorkflowProcess} and {@link ProcessSpecification}.
 */
public interface ChapterBuilder {

    /**
     * Appends the chapter to documentation, translating element names with translationInfo, as the
     * documentation config asks.
     */
    void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, TranslationInfo translationInfo, DocumentationConfigDto documentationConfig);
    
}

package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

/**
 * Builds chapters for {@link Documentation} with elements from {@link WorkflowProcess} and {@link ProcessSpecification}.
 */
public interface ChapterBuilder {

    /**
     * Appends the chapter to documentation, using chapterNo as the prefix of its numbered titles.
     */
    void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification, int chapterNo);
    
}

/*
 * Contract for comparing one kind of process-level specification between two workflow process
 * versions.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public interface ProcessSpecificationSubcomparator<T> {

    /**
     * T is the specification container, such as a list or an id-keyed map.
     */
    List<Difference> compare(WorkflowProcess baseProcess, T base, WorkflowProcess comparedProcess, T compared,
            TranslationInfo translationInfo);

}

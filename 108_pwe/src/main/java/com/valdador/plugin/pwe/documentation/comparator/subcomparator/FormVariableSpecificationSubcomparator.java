/*
 * Contract for comparing one form variable's nested specification between two process versions,
 * scoped by activity and variable id.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public interface FormVariableSpecificationSubcomparator<T> {

    /**
     * Returns the differences found between base and compared.
     */
    List<Difference> compare(String activityDefId, String formVariableId, WorkflowProcess baseProcess, T base,
            WorkflowProcess comparedProcess, T compared, TranslationInfo translationInfo);

}

/*
 * Defines the contract for comparing one kind of per-activity data between two process versions,
 * given the activity id, both processes and translation settings.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.List;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public interface ActivitySpecificationSubcomparator<T> {

	public List<Difference> compare(String activitySpecificationId, WorkflowProcess baseProcess, T base,
			WorkflowProcess comparedProcess, T compared, TranslationInfo translationInfo);

}

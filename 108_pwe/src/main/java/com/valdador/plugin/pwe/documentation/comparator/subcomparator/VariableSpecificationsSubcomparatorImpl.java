/*
 * Compares a process's variable specifications, keyed by string, between a base and a compared
 * process. All the work goes to the shared description subcomparator, which gets both processes,
 * both maps, this class's three description keys and the translation info. Unlike the transition
 * comparison there is no activity id, because variables are compared at process level.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.VariableSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("variableSpecificationsSubcomparator")
public class VariableSpecificationsSubcomparatorImpl implements ProcessSpecificationSubcomparator<Map<String, VariableSpecification>> {

	/**
	 * Added, deleted and modified keys that label the description subcomparator's results as
	 * variable description changes.
	 */
	private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.variablespecificationdescription";
	private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.variablespecificationdescription";
	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.variablespecificationdescription";

	@Autowired
	private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

	/**
	 * Copies the delegate's differences into a new ArrayList created here, so any further variable
	 * comparison would be added to this list before it is returned.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, Map<String, VariableSpecification> base, WorkflowProcess comparedProcess,
		Map<String, VariableSpecification> compared, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		differences.addAll(compareDescriptions(baseProcess, base, comparedProcess, compared, translationInfo));
		return differences;
	}

	/**
	 * Forwards the processes, maps and translation info unchanged, with the three keys placed
	 * before translationInfo as the delegate's process-level overload expects.
	 */
	private List<Difference> compareDescriptions(WorkflowProcess baseProcess, Map<String, VariableSpecification> base, WorkflowProcess comparedProcess,
		Map<String, VariableSpecification> compared, TranslationInfo translationInfo) {
		return descriptionSpecificationsSubcomparator.compare(baseProcess, base, comparedProcess, compared, DESCRIPTION_ADDED, DESCRIPTION_DELETED, DESCRIPTION_MODIFIED,
			translationInfo);
	}
}

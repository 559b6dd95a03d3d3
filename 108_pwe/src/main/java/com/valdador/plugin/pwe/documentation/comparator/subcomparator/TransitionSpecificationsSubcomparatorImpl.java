/*
 * Compares one activity's transition specifications between a base and a compared process. All the
 * work goes to the shared description subcomparator, which receives the activity definition id,
 * both processes, both transition maps, this class's three description keys and the translation
 * info. No other transition property is compared here.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.TransitionSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("transitionSpecificationsSubcomparator")
public class TransitionSpecificationsSubcomparatorImpl implements ActivitySpecificationSubcomparator<Map<String, TransitionSpecification>> {

	/**
	 * Added, deleted and modified keys handed to the description subcomparator so that its results
	 * are labelled as transition description changes.
	 */
	private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.transitionspecificationdescription";
	private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.transitionspecificationdescription";
	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.transitionspecificationdescription";

	@Autowired
	private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

	/**
	 * The result is a new ArrayList built here from the delegate's list. Adding another comparison
	 * means one more addAll before the return.
	 */
	@Override
	public List<Difference> compare(String activityDefId, WorkflowProcess baseProcess, Map<String, TransitionSpecification> base, WorkflowProcess comparedProcess,
		Map<String, TransitionSpecification> compared, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		differences.addAll(compareDescriptions(activityDefId, baseProcess, base, comparedProcess, compared, translationInfo));
		return differences;
	}

	/**
	 * Forwards every argument unchanged and in the same order, with the three keys inserted before
	 * translationInfo.
	 */
	private List<Difference> compareDescriptions(String activityDefId, WorkflowProcess baseProcess, Map<String, TransitionSpecification> base, WorkflowProcess comparedProcess,
		Map<String, TransitionSpecification> compared, TranslationInfo translationInfo) {
		return descriptionSpecificationsSubcomparator.compare(activityDefId, baseProcess, base, comparedProcess, compared, DESCRIPTION_ADDED, DESCRIPTION_DELETED,
			DESCRIPTION_MODIFIED, translationInfo);
	}
}

/*
 * Reports the differences between one activity's button specifications in a base and a compared
 * workflow process, where the maps are keyed by string. Only button descriptions are compared:
 * compare delegates to the injected description subcomparator and hands it this class's three
 * message keys along with the translation info.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring registers this bean as buttonSpecificationsSubcomparator.
 */
@Component("buttonSpecificationsSubcomparator")
public class ButtonSpecificationsSubcomparatorImpl
		implements ActivitySpecificationSubcomparator<Map<String, ButtonSpecification>> {

	/**
	 * This key and the two below are passed unchanged to the delegate as the added, deleted and
	 * modified description keys.
	 */
	private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.buttonspecificationdescription";

	private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.buttonspecificationdescription";

	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.buttonspecificationdescription";

	/**
	 * Injected by Spring and null before injection, so compare works only on a container-managed
	 * instance.
	 */
	@Autowired
	private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

	@Override
	public List<Difference> compare(String activityDefId, WorkflowProcess baseProcess,
			Map<String, ButtonSpecification> base, WorkflowProcess comparedProcess,
			Map<String, ButtonSpecification> compared, TranslationInfo translationInfo) {
		// Copying into a fresh ArrayList means the caller never holds the list the delegate
		// returned.
		List<Difference> differences = new ArrayList<>();
		differences.addAll(compareDescriptions(activityDefId, baseProcess, base, comparedProcess, compared, translationInfo));
		return differences;
	}

	private List<Difference> compareDescriptions(String activityDefId, WorkflowProcess baseProcess,
			Map<String, ButtonSpecification> base, WorkflowProcess comparedProcess,
			Map<String, ButtonSpecification> compared, TranslationInfo translationInfo) {
		// Both processes and maps are passed in the same base-then-compared order that compare
		// received them.
		return descriptionSpecificationsSubcomparator.compare(activityDefId, baseProcess, base, comparedProcess,
				compared, DESCRIPTION_ADDED, DESCRIPTION_DELETED, DESCRIPTION_MODIFIED, translationInfo);
	}

}

/*
 * Compares the application specifications of two process versions by delegating entirely to the
 * shared description subcomparator. It supplies the three message keys used for added, deleted and
 * modified descriptions.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.specification.ApplicationSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("applicationSpecificationsSubcomparator")
public class ApplicationSpecificationsSubcomparatorImpl
		implements ProcessSpecificationSubcomparator<Map<String, ApplicationSpecification>> {

	/**
	 * Keys handed to the description subcomparator. Their order in the call below must match its
	 * added, deleted and modified parameters.
	 */
	private static final String DESCRIPTION_ADDED = "pwe.documentation.changecard.added.applicationspecificationdescription";
	private static final String DESCRIPTION_DELETED = "pwe.documentation.changecard.deleted.applicationspecificationdescription";
	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.applicationspecificationdescription";

	@Autowired
	private DescriptionSpecificationsSubcomparator descriptionSpecificationsSubcomparator;

	/**
	 * Copies the delegate's result into a new list, so the caller receives a list created by this
	 * method.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, Map<String, ApplicationSpecification> base,
			WorkflowProcess comparedProcess, Map<String, ApplicationSpecification> compared,
			TranslationInfo translationInfo) {
		final List<Difference> differences = new ArrayList<Difference>();
		differences.addAll(compareDescriptions(baseProcess, base, comparedProcess, compared, translationInfo));
		return differences;
	}

	/**
	 * Passes both maps unchanged. How ids present on only one side are treated is decided by the
	 * description subcomparator.
	 */
	private List<Difference> compareDescriptions(WorkflowProcess baseProcess,
			Map<String, ApplicationSpecification> base, WorkflowProcess comparedProcess,
			Map<String, ApplicationSpecification> compared, TranslationInfo translationInfo) {
		return descriptionSpecificationsSubcomparator.compare(baseProcess, base, comparedProcess, compared,
				DESCRIPTION_ADDED, DESCRIPTION_DELETED, DESCRIPTION_MODIFIED, translationInfo);
	}

}

/*
 * Compares the activity specifications of two versions of a workflow process and collects the
 * changes as message-keyed Difference entries. Only activity ids present in both maps are
 * examined. For each such activity, two free-text descriptions are checked, and generated
 * documents and view document classes are diffed as added or deleted. Button, DT button, form
 * variable and transition specifications are then handed to injected per-kind subcomparators,
 * along with the activity id. Results are appended in that fixed order for each activity,
 * following the iteration order of the compared map's keys.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.specification.ButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.DtButtonSpecification;
import com.valdador.plugin.pwe.documentation.specification.FormVariableSpecification;
import com.valdador.plugin.pwe.documentation.specification.GeneratedDocumentSpecification;
import com.valdador.plugin.pwe.documentation.specification.TransitionSpecification;
import com.valdador.plugin.pwe.documentation.specification.ViewDocumentClassSpecification;
import com.valdador.plugin.pwe.documentation.util.ComparatorUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("activitySpecificationsSubcomparator")
public class ActivitySpecificationsSubcomparatorImpl
		implements ProcessSpecificationSubcomparator<Map<String, ActivitySpecification>> {

	/**
	 * Change-card message keys. Each is passed as the first argument of differenceBuilder.build
	 * and names the kind of change being reported.
	 */
	private static final String GENERAL_ACTIVITY_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.generalactivitydescription";
	private static final String EMAIL_NOTIFICATIONS_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.emailnotificationsdescriptionforactivity";
	private static final String GENERATED_DOCUMENT_ADDED = "pwe.documentation.changecard.added.activitygenerateddocument";
	private static final String GENERATED_DOCUMENT_DELETED = "pwe.documentation.changecard.deleted.activitygenerateddocument";
	private static final String VIEW_DOCUMENT_CLASS_ADDED = "pwe.documentation.changecard.added.viewdocumentclass";
	private static final String VIEW_DOCUMENT_CLASS_DELETED = "pwe.documentation.changecard.deleted.viewdocumentclass";

	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;
	@Autowired
	private DifferenceBuilder differenceBuilder;
	@Autowired
	@Qualifier("buttonSpecificationsSubcomparator")
	private ActivitySpecificationSubcomparator<Map<String, ButtonSpecification>> buttonSpecificationsSubcomparator;
	@Autowired
	@Qualifier("dtButtonSpecificationsSubcomparator")
	private ActivitySpecificationSubcomparator<Map<String, DtButtonSpecification>> dtButtonSpecificationsSubcomparator;
	@Autowired
	@Qualifier("formVariableSpecificationsSubcomparator")
	private ActivitySpecificationSubcomparator<Map<String, FormVariableSpecification>> formVariableSpecificationsSubcomparator;
	@Autowired
	@Qualifier("transitionSpecificationsSubcomparator")
	private ActivitySpecificationSubcomparator<Map<String, TransitionSpecification>> transitionSpecificationsSubcomparator;

	/**
	 * Returns a new list, which is empty when compared is null or empty. base is read with
	 * containsKey without a null check, so it must be non-null whenever compared has entries. An
	 * activity present only in base or only in compared yields no difference here.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, Map<String, ActivitySpecification> base,
			WorkflowProcess comparedProcess, Map<String, ActivitySpecification> compared,
			TranslationInfo translationInfo) {
		final List<Difference> differences = new ArrayList<Difference>();
		if (MapUtils.isNotEmpty(compared)) {
			for (String id : compared.keySet()) {
				if (base.containsKey(id)) {
					ActivitySpecification baseSpecification = base.get(id);
					ActivitySpecification comparedSpecification = compared.get(id);

					// The raw description texts are compared case-insensitively, and two nulls
					// count as equal, so "Send offer" versus "send offer" adds nothing. Only when
					// the texts differ are both sides rendered through the description builder,
					// each against its own process.
					if (!StringUtils.equalsIgnoreCase(baseSpecification.getGeneralActivityDescription(),
							comparedSpecification.getGeneralActivityDescription())) {
						String baseGeneralActivityDescription = buildGeneralActivityDescription(baseProcess,
								translationInfo, baseSpecification);
						String comparedGeneralActivityDescription = buildGeneralActivityDescription(comparedProcess,
								translationInfo, comparedSpecification);
						// For description changes the activity id comes before the two rendered
						// texts. The document and class entries below use the reverse order: name
						// first, then id.
						differences.add(differenceBuilder.build(GENERAL_ACTIVITY_DESCRIPTION_MODIFIED, id,
								baseGeneralActivityDescription, comparedGeneralActivityDescription));
					}
					// Same rule as the general description: a change in letter case only is
					// ignored, while a change from null to any text is reported.
					if (!StringUtils.equalsIgnoreCase(baseSpecification.getEmailNotificationsDescription(),
							comparedSpecification.getEmailNotificationsDescription())) {
						String baseEmailNotificationsDescription = buildEmailNotificationsDescription(baseProcess,
								translationInfo, baseSpecification);
						String comparedEmailNotificationsDescription = buildEmailNotificationsDescription(comparedProcess,
								translationInfo, comparedSpecification);
						differences.add(differenceBuilder.build(EMAIL_NOTIFICATIONS_DESCRIPTION_MODIFIED, id,
								baseEmailNotificationsDescription, comparedEmailNotificationsDescription));
					}

					// These two diffs report names only, so they need no process or translation
					// context; the four delegated comparisons below do need it.
					differences.addAll(compareGeneratedDocuments(id, baseSpecification, comparedSpecification));
					differences.addAll(compareViewDocumentClasses(id, baseSpecification, comparedSpecification));

					differences.addAll(compareButtonSpecifications(id, baseProcess, baseSpecification, comparedProcess,
							comparedSpecification, translationInfo));
					differences.addAll(compareDtButtonSpecifications(id, baseProcess, baseSpecification, comparedProcess,
							comparedSpecification, translationInfo));
					differences.addAll(compareFormVariableSpecifications(id, baseProcess, baseSpecification,
							comparedProcess, comparedSpecification, translationInfo));
					differences.addAll(compareTransitionSpecifications(id, baseProcess, baseSpecification,
							comparedProcess, comparedSpecification, translationInfo));
				}
			}
		}
		return differences;
	}

	/**
	 * Renders the activity's general description against the given process and translation
	 * settings. It is called only after the raw texts have been found to differ.
	 */
	private String buildGeneralActivityDescription(WorkflowProcess process, TranslationInfo translationInfo,
			ActivitySpecification activitySpecification) {
		return specificationDescriptionPartBuilder.buildAsString(process, translationInfo,
				activitySpecification.getGeneralActivityDescription());
	}

	/**
	 * Renders the email notifications description the same way, again only once a change has been
	 * detected.
	 */
	private String buildEmailNotificationsDescription(WorkflowProcess process, TranslationInfo translationInfo,
			ActivitySpecification activitySpecification) {
		return specificationDescriptionPartBuilder.buildAsString(process, translationInfo,
				activitySpecification.getEmailNotificationsDescription());
	}

	/**
	 * Reports generated documents by name: first one entry per item ComparatorUtils lists as
	 * added, then one per item it lists as deleted. The isNotEmpty guards let either list be null
	 * or empty, in which case that list yields no entries. The arguments to build are the key, the
	 * document name and the activity id.
	 */
	private List<Difference> compareGeneratedDocuments(String id, ActivitySpecification base,
			ActivitySpecification compared) {
		final List<Difference> differences = new ArrayList<Difference>();

		List<GeneratedDocumentSpecification> added = ComparatorUtils.getAdded(base.getGeneratedDocuments(),
				compared.getGeneratedDocuments());
		List<GeneratedDocumentSpecification> deleted = ComparatorUtils.getDeleted(base.getGeneratedDocuments(),
				compared.getGeneratedDocuments());

		if (CollectionUtils.isNotEmpty(added)) {
			for (GeneratedDocumentSpecification generatedDocument : added) {
				differences.add(differenceBuilder.build(GENERATED_DOCUMENT_ADDED, generatedDocument.getName(), id));
			}
		}
		if (CollectionUtils.isNotEmpty(deleted)) {
			for (GeneratedDocumentSpecification generatedDocument : deleted) {
				differences.add(differenceBuilder.build(GENERATED_DOCUMENT_DELETED, generatedDocument.getName(), id));
			}
		}

		return differences;
	}

	/**
	 * Same scheme as compareGeneratedDocuments, applied to view document classes with their own
	 * added and deleted keys.
	 */
	private List<Difference> compareViewDocumentClasses(String id, ActivitySpecification base,
			ActivitySpecification compared) {
		final List<Difference> differences = new ArrayList<Difference>();

		List<ViewDocumentClassSpecification> added = ComparatorUtils.getAdded(base.getViewDocumentClasses(),
				compared.getViewDocumentClasses());
		List<ViewDocumentClassSpecification> deleted = ComparatorUtils.getDeleted(base.getViewDocumentClasses(),
				compared.getViewDocumentClasses());

		if (CollectionUtils.isNotEmpty(added)) {
			for (ViewDocumentClassSpecification viewDocumentClass : added) {
				differences.add(differenceBuilder.build(VIEW_DOCUMENT_CLASS_ADDED, viewDocumentClass.getName(), id));
			}
		}
		if (CollectionUtils.isNotEmpty(deleted)) {
			for (ViewDocumentClassSpecification viewDocumentClass : deleted) {
				differences.add(differenceBuilder.build(VIEW_DOCUMENT_CLASS_DELETED, viewDocumentClass.getName(), id));
			}
		}

		return differences;
	}

	/**
	 * Delegates to the button subcomparator, passing the activity id and both processes along, and
	 * returns its list as it is.
	 */
	private List<Difference> compareButtonSpecifications(String id, WorkflowProcess baseProcess,
			ActivitySpecification base, WorkflowProcess comparedProcess, ActivitySpecification compared,
			TranslationInfo translationInfo) {
		return buttonSpecificationsSubcomparator.compare(id, baseProcess, base.getButtonSpecifications(),
				comparedProcess, compared.getButtonSpecifications(), translationInfo);
	}

	/**
	 * Same delegation pattern, for DT button specifications.
	 */
	private List<Difference> compareDtButtonSpecifications(String id, WorkflowProcess baseProcess,
			ActivitySpecification base, WorkflowProcess comparedProcess, ActivitySpecification compared,
			TranslationInfo translationInfo) {
		return dtButtonSpecificationsSubcomparator.compare(id, baseProcess, base.getDtButtonSpecifications(),
				comparedProcess, compared.getDtButtonSpecifications(), translationInfo);
	}

	/**
	 * Same delegation pattern, for form variable specifications.
	 */
	private List<Difference> compareFormVariableSpecifications(String id, WorkflowProcess baseProcess,
			ActivitySpecification base, WorkflowProcess comparedProcess, ActivitySpecification compared,
			TranslationInfo translationInfo) {
		return formVariableSpecificationsSubcomparator.compare(id, baseProcess, base.getFormVariableSpecifications(),
				comparedProcess, compared.getFormVariableSpecifications(), translationInfo);
	}

	/**
	 * Same delegation pattern, for transition specifications; these are the last differences
	 * appended for each activity.
	 */
	private List<Difference> compareTransitionSpecifications(String id, WorkflowProcess baseProcess,
			ActivitySpecification base, WorkflowProcess comparedProcess, ActivitySpecification compared,
			TranslationInfo translationInfo) {
		return transitionSpecificationsSubcomparator.compare(id, baseProcess, base.getTransitionSpecifications(),
				comparedProcess, compared.getTransitionSpecifications(), translationInfo);
	}

}

/*
 * Compares two maps of description specifications, keyed by id, taken from a base and a compared
 * workflow process, and returns one Difference for each id whose description was removed, added or
 * changed. Removals of ids missing from the compared map are found first, then the compared map is
 * scanned for additions and changes. Each Difference is built from a caller-supplied message key
 * plus rendered description text, with the container id included only when it is not blank.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.specification.DescriptionSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DescriptionSpecificationsSubcomparator {
	
	/**
	 * Renders raw description text into a string within the context of its process and translation
	 * info.
	 */
	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;
	/**
	 * Turns a message key and its positional arguments into a Difference.
	 */
	@Autowired
	private DifferenceBuilder differenceBuilder;

	public List<Difference> compare(WorkflowProcess baseProcess, Map<String, ? extends DescriptionSpecification> base,
			WorkflowProcess comparedProcess, Map<String, ? extends DescriptionSpecification> compared, String addedKey,
			String deletedKey, String modifiedKey, TranslationInfo translationInfo) {
		// A null container id makes every builder below take the branch without a container
		// argument.
		return compare(null, baseProcess, base, comparedProcess, compared, addedKey, deletedKey, modifiedKey, translationInfo);
	}
	
	public List<Difference> compare(String containerId, WorkflowProcess baseProcess, Map<String, ? extends DescriptionSpecification> base,
			WorkflowProcess comparedProcess, Map<String, ? extends DescriptionSpecification> compared, String addedKey,
			String deletedKey, String modifiedKey, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		
		// get removed specifications
		if (MapUtils.isNotEmpty(base)) {
			for (String id : base.keySet()) {
				DescriptionSpecification baseSpecification = base.get(id);
				// An id missing from the compared map counts as deleted only when its base
				// description has text, so removing an empty specification is not reported.
				if (!compared.containsKey(id) && StringUtils.isNotBlank(baseSpecification.getDescription())) {
					differences.add(buildDeletedDifference(baseProcess, baseSpecification, deletedKey, containerId, id, translationInfo));
				}
			}
		}
		
		// get added and changed specifications
		if (MapUtils.isNotEmpty(compared)) {
			for (String id : compared.keySet()) {
				DescriptionSpecification comparedSpecification = compared.get(id);
				// For shared ids, blank versus non-blank is handled first, so going from blank to
				// "x" reports added rather than modified.
				if (base.containsKey(id)) {
					DescriptionSpecification baseSpecification = base.get(id);
					if (StringUtils.isBlank(baseSpecification.getDescription()) && StringUtils.isNotBlank(comparedSpecification.getDescription())) {
						differences.add(buildAddedDifference(comparedProcess, comparedSpecification, addedKey, containerId, id, translationInfo));
					} else if (StringUtils.isNotBlank(baseSpecification.getDescription()) && StringUtils.isBlank(comparedSpecification.getDescription())) {
						differences.add(buildDeletedDifference(baseProcess, baseSpecification, deletedKey, containerId, id, translationInfo));
					} else if (!StringUtils.equalsIgnoreCase(baseSpecification.getDescription(), comparedSpecification.getDescription())) {
						differences.add(buildModifiedDifference(baseProcess, baseSpecification, comparedProcess, comparedSpecification, 
							modifiedKey, containerId, id, translationInfo));
					}	
				} else if (StringUtils.isNotBlank(comparedSpecification.getDescription())) {
					differences.add(buildAddedDifference(comparedProcess, comparedSpecification, addedKey, containerId, id, translationInfo));
				}
			}
		}
		
		return differences;
	}
	
	/**
	 * Called with the compared process and specification, despite the base-named parameters, so
	 * the added text comes from the compared side.
	 */
	private Difference buildAddedDifference(WorkflowProcess baseProcess, DescriptionSpecification baseSpecification, 
			String addedKey, String containerId, String id, TranslationInfo translationInfo) {
		String baseDescription = buildDescription(baseProcess, translationInfo, baseSpecification);
		if (StringUtils.isNotBlank(containerId)) {
			return buildDifference(addedKey, baseDescription, id, containerId);
		} else {
			return buildDifference(addedKey, baseDescription, id);
		}
	}
	
	/**
	 * Called with the base process and specification, so the deleted text comes from the base
	 * side.
	 */
	private Difference buildDeletedDifference(WorkflowProcess comparedProcess, DescriptionSpecification comparedSpecification, 
			String deletedKey, String containerId, String id, TranslationInfo translationInfo) {
		String comparedDescription = buildDescription(comparedProcess, translationInfo, comparedSpecification);
		if (StringUtils.isNotBlank(containerId)) {
			return buildDifference(deletedKey, comparedDescription, id, containerId);
		} else {
			return buildDifference(deletedKey, comparedDescription, id);
		}
	}
	
	private Difference buildModifiedDifference(WorkflowProcess baseProcess, DescriptionSpecification baseSpecification, WorkflowProcess comparedProcess, 
			DescriptionSpecification comparedSpecification, String modifiedKey, String containerId, String id, TranslationInfo translationInfo) {
		String baseDescription = buildDescription(baseProcess, translationInfo, baseSpecification);
		String comparedDescription = buildDescription(comparedProcess, translationInfo, comparedSpecification);
		if (StringUtils.isNotBlank(containerId)) {
			// The arguments here are ordered as id, container id, then both descriptions, while
			// added and deleted differences put the description before the id; the positions must
			// match what each key expects.
			return buildDifference(modifiedKey, id, containerId, baseDescription, comparedDescription);
		} else {
			return buildDifference(modifiedKey, id, baseDescription, comparedDescription);
		}
	}
	
	private Difference buildDifference(String key, Object... arguments) {
		// The varargs array is passed on unchanged, so argument order is decided entirely by the
		// callers above.
		return differenceBuilder.build(key, arguments);
	}
	
	private String buildDescription(WorkflowProcess process, TranslationInfo translationInfo, DescriptionSpecification descriptionSpecification) {
		// Only the description string is passed to the builder, together with the process and
		// translation info.
		return specificationDescriptionPartBuilder.buildAsString(process, translationInfo, descriptionSpecification.getDescription());
	}
	
}

/*
 * Compares two id-keyed maps of description specifications, one from a base process and one from a
 * compared process, and reports a Difference for each id whose description was added, deleted or
 * changed. The first pass over the base map catches ids missing from the compared map. The second
 * pass over the compared map handles ids present in both maps and ids new to the compared map.
 * Each difference is built by DifferenceBuilder from a caller-supplied message key and arguments,
 * with description text rendered against the process it belongs to. A non-blank container id adds
 * an extra argument to each difference.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.specification.DescriptionSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DescriptionSpecificationsSubcomparatorImpl implements DescriptionSpecificationsSubcomparator {

	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;

	@Autowired
	private DifferenceBuilder differenceBuilder;

	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, Map<String, ? extends DescriptionSpecification> base,
			WorkflowProcess comparedProcess, Map<String, ? extends DescriptionSpecification> compared,
			String addedKey, String deletedKey, String modifiedKey) {
		// Delegates with a null container id, so the differences produced carry no container
		// argument.
		return compare(null, baseProcess, base, comparedProcess, compared, addedKey, deletedKey, modifiedKey);
	}

	@Override
	public List<Difference> compare(String containerId, WorkflowProcess baseProcess,
			Map<String, ? extends DescriptionSpecification> base, WorkflowProcess comparedProcess,
			Map<String, ? extends DescriptionSpecification> compared, String addedKey, String deletedKey,
			String modifiedKey) {
		List<Difference> differences = new ArrayList<>();

		if (MapUtils.isNotEmpty(base)) {
			for (String id : base.keySet()) {
				DescriptionSpecification baseSpecification = base.get(id);

				// An id dropped from the compared map counts as deleted only if its base
				// description had text; a blank description produces no difference here.
				if (!compared.containsKey(id) && StringUtils.isNotBlank(baseSpecification.getDescription())) {
					differences.add(buildDeletedDifference(baseProcess, baseSpecification, deletedKey, containerId, id));
				}
			}
		}

		if (MapUtils.isNotEmpty(compared)) {
			for (String id : compared.keySet()) {
				DescriptionSpecification comparedSpecification = compared.get(id);

				// For an id present in both maps: blank to text is added, text to blank is
				// deleted, and otherwise descriptions that differ other than in letter case are
				// reported as modified.
				if (base.containsKey(id)) {
					DescriptionSpecification baseSpecification = base.get(id);

					if (StringUtils.isBlank(baseSpecification.getDescription())
							&& StringUtils.isNotBlank(comparedSpecification.getDescription())) {
						differences.add(buildAddedDifference(comparedProcess, comparedSpecification, addedKey, containerId, id));
					} else if (StringUtils.isNotBlank(baseSpecification.getDescription())
							&& StringUtils.isBlank(comparedSpecification.getDescription())) {
						differences.add(buildDeletedDifference(baseProcess, baseSpecification, deletedKey, containerId, id));
					} else if (!StringUtils.equalsIgnoreCase(baseSpecification.getDescription(), comparedSpecification.getDescription())) {
						differences.add(buildModifiedDifference(baseProcess, baseSpecification, comparedProcess,
								comparedSpecification, modifiedKey, containerId, id));
					}
				} else if (StringUtils.isNotBlank(comparedSpecification.getDescription())) {
					differences.add(buildAddedDifference(comparedProcess, comparedSpecification, addedKey, containerId, id));
				}
			}
		}

		return differences;
	}

	/**
	 * Callers pass the compared process and specification here. The arguments are (description,
	 * id) or (description, id, containerId).
	 */
	private Difference buildAddedDifference(WorkflowProcess baseProcess, DescriptionSpecification baseSpecification,
			String addedKey, String containerId, String id) {
		String baseDescription = buildDescription(baseProcess, baseSpecification);

		if (StringUtils.isNotBlank(containerId)) {
			return buildDifference(addedKey, baseDescription, id, containerId);
		}

		return buildDifference(addedKey, baseDescription, id);
	}

	/**
	 * Callers pass the base process and specification here. The argument order matches the added
	 * case.
	 */
	private Difference buildDeletedDifference(WorkflowProcess comparedProcess,
			DescriptionSpecification comparedSpecification, String deletedKey, String containerId, String id) {
		String comparedDescription = buildDescription(comparedProcess, comparedSpecification);

		if (StringUtils.isNotBlank(containerId)) {
			return buildDifference(deletedKey, comparedDescription, id, containerId);
		}

		return buildDifference(deletedKey, comparedDescription, id);
	}

	/**
	 * The argument order differs from the added and deleted cases: the id and the optional
	 * container id come first, then the base description, then the compared one. Message keys for
	 * modifications must be written for that order.
	 */
	private Difference buildModifiedDifference(WorkflowProcess baseProcess, DescriptionSpecification baseSpecification,
			WorkflowProcess comparedProcess, DescriptionSpecification comparedSpecification, String modifiedKey,
			String containerId, String id) {
		String baseDescription = buildDescription(baseProcess, baseSpecification);
		String comparedDescription = buildDescription(comparedProcess, comparedSpecification);

		if (StringUtils.isNotBlank(containerId)) {
			return buildDifference(modifiedKey, id, containerId, baseDescription, comparedDescription);
		}

		return buildDifference(modifiedKey, id, baseDescription, comparedDescription);
	}

	private Difference buildDifference(String key, Object... arguments) {
		return differenceBuilder.build(key, arguments);
	}

	/**
	 * Renders the description as text in the context of the given process, so each side is
	 * resolved against its own process.
	 */
	private String buildDescription(WorkflowProcess process, DescriptionSpecification descriptionSpecification) {
		return specificationDescriptionPartBuilder.buildAsString(process, descriptionSpecification.getDescription());
	}

}

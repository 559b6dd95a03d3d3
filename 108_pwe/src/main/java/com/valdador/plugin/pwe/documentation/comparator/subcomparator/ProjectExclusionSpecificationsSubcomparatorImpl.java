/*
 * Compares a base and a compared list of project exclusion specifications and returns the changes
 * as Difference objects. Exclusions are paired by name through a HashMap built from the base list.
 * Each compared entry either takes its match out of the map and has its contents compared, or is
 * reported as added. Base entries still unmatched afterwards are reported as deleted.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ProjectExclusionSpecification;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("projectExclusionSpecificationsSubcomparator")
public class ProjectExclusionSpecificationsSubcomparatorImpl implements ProcessSpecificationSubcomparator<List<ProjectExclusionSpecification>> {

	/**
	 * Keys given to DifferenceBuilder.build. The added and deleted keys go with just the name; the
	 * contents key goes with the name plus the old and new contents.
	 */
	private static final String CONTENTS_MODIFIED = "pwe.documentation.changecard.modified.projectexclusioncontents";
	private static final String PROCESS_EXCLUSION_ADDED = "pwe.documentation.changecard.added.projectexclusion";
	private static final String PROCESS_EXCLUSION_DELETED = "pwe.documentation.changecard.deleted.projectexclusion";

	@Autowired
	private DifferenceBuilder differenceBuilder;

	/**
	 * The process arguments and translationInfo are not used. Removing each matched name from the
	 * map leaves only deleted entries for the second loop. A name repeated in compared is reported
	 * as added on its second occurrence, because its base entry is already gone.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, List<ProjectExclusionSpecification> base, WorkflowProcess comparedProcess,
		List<ProjectExclusionSpecification> compared, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		Map<String, ProjectExclusionSpecification> baseMap = convertToMap(base);
		if (CollectionUtils.isNotEmpty(compared)) {
			for (ProjectExclusionSpecification comparedSpecification : compared) {
				if (baseMap.containsKey(comparedSpecification.getName())) {
					ProjectExclusionSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
					differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
				} else {
					differences.add(differenceBuilder.build(PROCESS_EXCLUSION_ADDED, comparedSpecification.getName()));
				}
			}
		}
		// Deleted entries follow HashMap iteration order rather than base list order.
		if (MapUtils.isNotEmpty(baseMap)) {
			for (ProjectExclusionSpecification baseSpecification : baseMap.values()) {
				differences.add(differenceBuilder.build(PROCESS_EXCLUSION_DELETED, baseSpecification.getName()));
			}
		}

		return differences;
	}

	/**
	 * A null or empty input gives an empty map. A repeated name keeps only the last element with
	 * that name.
	 */
	private Map<String, ProjectExclusionSpecification> convertToMap(List<ProjectExclusionSpecification> list) {
		Map<String, ProjectExclusionSpecification> map = new HashMap<>();
		if (CollectionUtils.isNotEmpty(list)) {
			for (ProjectExclusionSpecification element : list) {
				map.put(element.getName(), element);
			}
		}
		return map;
	}

	/**
	 * Yields zero or one difference. Contents that are equal ignoring case, or both null, count as
	 * unchanged.
	 */
	private List<Difference> compare(String name, ProjectExclusionSpecification base, ProjectExclusionSpecification compared) {
		List<Difference> differences = new ArrayList<>();
		if (!StringUtils.equalsIgnoreCase(base.getContents(), compared.getContents())) {
			differences.add(differenceBuilder.build(CONTENTS_MODIFIED, name, base.getContents(), compared.getContents()));
		}
		return differences;
	}

}

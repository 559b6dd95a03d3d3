/*
 * Compares a base and a compared list of programming task specifications and returns the changes
 * as Difference objects. Tasks are paired by name. The base list is indexed into a HashMap, and
 * each compared task either takes its base match out of that map and is compared field by field,
 * or is reported as added. Whatever is still in the map afterwards is reported as deleted. Scalar
 * fields are compared ignoring case, and the type is shown translated. Input and output parameter
 * lists go to the shared parameter subcomparator, each with its own three message keys.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProgrammingTaskSpecification;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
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

@Component("programmingTaskSpecificationsSubcomparator")
public class ProgrammingTaskSpecificationsSubcomparatorImpl implements ProcessSpecificationSubcomparator<List<ProgrammingTaskSpecification>> {

	/**
	 * Keys passed as the first argument to DifferenceBuilder.build, one for each kind of change.
	 * Input and output parameters each get their own modified, added and deleted triple, so the
	 * shared parameter comparison reports them apart.
	 */
	private static final String TYPE_MODIFIED = "pwe.documentation.changecard.modified.programmingtasktype";
	private static final String EXECUTION_LOCATION_MODIFIED = "pwe.documentation.changecard.modified.programmingtaskexecutionlocation";
	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.programmingtaskdescription";
	private static final String ALGORITHM_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.programmingtaskalgorithmdescription";
	private static final String INPUT_PARAMETER_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.programmingtaskinputparameterdescription";
	private static final String INPUT_PARAMETER_ADDED = "pwe.documentation.changecard.added.programmingtaskinputparameter";
	private static final String INPUT_PARAMETER_DELETED = "pwe.documentation.changecard.deleted.programmingtaskinputparameter";
	private static final String OUTPUT_PARAMETER_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.programmingtaskoutputparameterdescription";
	private static final String OUTPUT_PARAMETER_ADDED = "pwe.documentation.changecard.added.programmingtaskoutputparameter";
	private static final String OUTPUT_PARAMETER_DELETED = "pwe.documentation.changecard.deleted.programmingtaskoutputparameter";
	private static final String PROGRAMMING_TASK_ADDED = "pwe.documentation.changecard.added.programmingtask";
	private static final String PROGRAMMING_TASK_DELETED = "pwe.documentation.changecard.deleted.programmingtask";

	/**
	 * Spring fills these fields by injection, so the class only works as a container-managed bean;
	 * an instance created with new keeps all three fields null.
	 */
	@Autowired
	private DifferenceBuilder differenceBuilder;
	@Autowired
	private TranslatorService translatorService;
	@Autowired
	private ParameterSpecificationsSubcomparator parameterSpecificationsSubcomparator;

	/**
	 * The process objects and translationInfo are accepted for the interface but never read here.
	 * Matching uses the exact name as a HashMap key, so names that differ only in case count as
	 * separate tasks, even though field values below are compared ignoring case.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, List<ProgrammingTaskSpecification> base, WorkflowProcess comparedProcess,
		List<ProgrammingTaskSpecification> compared, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		Map<String, ProgrammingTaskSpecification> baseMap = convertToMap(base);
		if (CollectionUtils.isNotEmpty(compared)) {
			for (ProgrammingTaskSpecification comparedSpecification : compared) {
				// Removing the matched entry is what lets the later loop treat the leftovers as
				// deleted. It also means a name repeated in compared is matched only once, and its
				// second occurrence is reported as added. Example: base [A, B] and compared [A, A,
				// C] give A compared, A added, C added and B deleted.
				if (baseMap.containsKey(comparedSpecification.getName())) {
					ProgrammingTaskSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
					differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
				} else {
					differences.add(differenceBuilder.build(PROGRAMMING_TASK_ADDED, comparedSpecification.getName()));
				}
			}
		}
		// Deleted entries come out in HashMap iteration order, not in the order of the base list.
		if (MapUtils.isNotEmpty(baseMap)) {
			for (ProgrammingTaskSpecification baseSpecification : baseMap.values()) {
				differences.add(differenceBuilder.build(PROGRAMMING_TASK_DELETED, baseSpecification.getName()));
			}
		}

		return differences;
	}

	/**
	 * Builds a name-keyed index. A null or empty list yields an empty map. When two elements share
	 * a name the later one replaces the earlier, so only the last of them is ever compared.
	 */
	private Map<String, ProgrammingTaskSpecification> convertToMap(List<ProgrammingTaskSpecification> list) {
		Map<String, ProgrammingTaskSpecification> map = new HashMap<>();
		if (CollectionUtils.isNotEmpty(list)) {
			for (ProgrammingTaskSpecification element : list) {
				map.put(element.getName(), element);
			}
		}
		return map;
	}

	/**
	 * Each check adds at most one difference, in a fixed order: type, execution location,
	 * description, algorithm description, then input and output parameter differences.
	 * StringUtils.equalsIgnoreCase treats two nulls as equal and null against any string as
	 * different.
	 */
	private List<Difference> compare(String name, ProgrammingTaskSpecification base, ProgrammingTaskSpecification compared) {
		List<Difference> differences = new ArrayList<>();
		// The raw type values decide whether a change exists, and only the displayed values are
		// translated. Two types that differ only in case therefore produce no difference.
		if (!StringUtils.equalsIgnoreCase(base.getType(), compared.getType())) {
			String translatedBaseType = buildTranstaledType(base);
			String translatedComparedType = buildTranstaledType(compared);
			differences.add(differenceBuilder.build(TYPE_MODIFIED, name, translatedBaseType, translatedComparedType));
		}
		if (!StringUtils.equalsIgnoreCase(base.getExecutionLocation(), compared.getExecutionLocation())) {
			differences.add(differenceBuilder.build(EXECUTION_LOCATION_MODIFIED, name, base.getExecutionLocation(), compared.getExecutionLocation()));
		}
		if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
			differences.add(differenceBuilder.build(DESCRIPTION_MODIFIED, name, base.getDescription(), compared.getDescription()));
		}
		if (!StringUtils.equalsIgnoreCase(base.getAlgorithmDescription(), compared.getAlgorithmDescription())) {
			differences.add(differenceBuilder.build(ALGORITHM_DESCRIPTION_MODIFIED, name, base.getAlgorithmDescription(), compared.getAlgorithmDescription()));
		}
		differences.addAll(compareParameters(name, INPUT_PARAMETER_DESCRIPTION_MODIFIED, INPUT_PARAMETER_ADDED, INPUT_PARAMETER_DELETED,
			base.getInputParameters(), compared.getInputParameters()));
		differences.addAll(compareParameters(name, OUTPUT_PARAMETER_DESCRIPTION_MODIFIED, OUTPUT_PARAMETER_ADDED, OUTPUT_PARAMETER_DELETED,
			base.getOutputParameters(), compared.getOutputParameters()));

		return differences;
	}

	/**
	 * Runs the raw type value through the translator's documentation-text lookup; it is called
	 * only once a type mismatch has been found.
	 */
	private String buildTranstaledType(ProgrammingTaskSpecification specification) {
		return translatorService.translateDocumentationMessageForText(specification.getType());
	}

	/**
	 * Forwards the container name and the three keys unchanged to the parameter subcomparator,
	 * which produces the parameter-level differences.
	 */
	private List<Difference> compareParameters(String containerName, String descriptionModifiedKey, String addedKey, String deletedKey,
		List<ParameterSpecification> base, List<ParameterSpecification> compared) {
		return parameterSpecificationsSubcomparator.compare(containerName, descriptionModifiedKey, addedKey, deletedKey, base, compared);
	}

}

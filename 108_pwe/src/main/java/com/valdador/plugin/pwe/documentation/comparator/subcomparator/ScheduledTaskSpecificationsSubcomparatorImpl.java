/*
 * Compares a base and a compared list of scheduled task specifications and returns the changes as
 * Difference objects. Tasks are paired by name through a HashMap of the base list. A match is
 * compared on class name, method name, execution frequency, description, algorithm description and
 * input parameters; an unmatched compared task is reported as added, and base tasks left over are
 * reported as deleted. Execution frequency is compared as an untranslated value-plus-unit string
 * but displayed with the unit translated. Input parameters go to the shared parameter
 * subcomparator.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.specification.ParameterSpecification;
import com.valdador.plugin.pwe.documentation.specification.ScheduledTaskSpecification;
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

@Component("scheduledTaskSpecificationsSubcomparator")
public class ScheduledTaskSpecificationsSubcomparatorImpl implements ProcessSpecificationSubcomparator<List<ScheduledTaskSpecification>> {

	/**
	 * Keys passed to DifferenceBuilder.build. Only input parameters are compared for scheduled
	 * tasks, so there is no output-parameter triple.
	 */
	private static final String CLASS_NAME_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskclassname";
	private static final String METHOD_NAME_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskmethodname";
	private static final String EXECUTION_FREQUENCY_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskexecutionfrequency";
	private static final String DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskdescription";
	private static final String ALGORITHM_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskalgorithmdescription";
	private static final String INPUT_PARAMETER_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.scheduledtaskinputparameterdescription";
	private static final String INPUT_PARAMETER_ADDED = "pwe.documentation.changecard.added.scheduledtaskinputparameter";
	private static final String INPUT_PARAMETER_DELETED = "pwe.documentation.changecard.deleted.scheduledtaskinputparameter";
	private static final String SCHEDULED_TASK_ADDED = "pwe.documentation.changecard.added.scheduledtask";
	private static final String SCHEDULED_TASK_DELETED = "pwe.documentation.changecard.deleted.scheduledtask";

	/**
	 * Spring fills these fields by injection; outside the container they stay null and every
	 * comparison would fail.
	 */
	@Autowired
	private DifferenceBuilder differenceBuilder;
	@Autowired
	private ParameterSpecificationsSubcomparator parameterSpecificationsSubcomparator;
	@Autowired
	private TranslatorService translatorService;

	/**
	 * The process objects and translationInfo are not read. Example: base [N1, N2] and compared
	 * [N2, N3] give the field differences of N2, then N3 added, then N1 deleted. Removing matched
	 * names from the map is what leaves only N1 for the deleted loop.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, List<ScheduledTaskSpecification> base, WorkflowProcess comparedProcess,
		List<ScheduledTaskSpecification> compared, TranslationInfo translationInfo) {
		List<Difference> differences = new ArrayList<>();
		Map<String, ScheduledTaskSpecification> baseMap = convertToMap(base);
		if (CollectionUtils.isNotEmpty(compared)) {
			for (ScheduledTaskSpecification comparedSpecification : compared) {
				if (baseMap.containsKey(comparedSpecification.getName())) {
					ScheduledTaskSpecification baseSpecification = baseMap.remove(comparedSpecification.getName());
					differences.addAll(compare(comparedSpecification.getName(), baseSpecification, comparedSpecification));
				} else {
					differences.add(differenceBuilder.build(SCHEDULED_TASK_ADDED, comparedSpecification.getName()));
				}
			}
		}
		// Deleted entries appear in HashMap iteration order.
		if (MapUtils.isNotEmpty(baseMap)) {
			for (ScheduledTaskSpecification baseSpecification : baseMap.values()) {
				differences.add(differenceBuilder.build(SCHEDULED_TASK_DELETED, baseSpecification.getName()));
			}
		}

		return differences;
	}

	/**
	 * A null or empty list gives an empty map. When names repeat, the last element wins and the
	 * earlier ones are never compared.
	 */
	private Map<String, ScheduledTaskSpecification> convertToMap(List<ScheduledTaskSpecification> list) {
		Map<String, ScheduledTaskSpecification> map = new HashMap<>();
		if (CollectionUtils.isNotEmpty(list)) {
			for (ScheduledTaskSpecification element : list) {
				map.put(element.getName(), element);
			}
		}
		return map;
	}

	/**
	 * Checks run in a fixed order, each adding at most one difference, followed by any input
	 * parameter differences. Case-only changes and null-to-null pairs are not reported.
	 */
	private List<Difference> compare(String name, ScheduledTaskSpecification base, ScheduledTaskSpecification compared) {
		List<Difference> differences = new ArrayList<>();
		if (!StringUtils.equalsIgnoreCase(base.getClassName(), compared.getClassName())) {
			differences.add(differenceBuilder.build(CLASS_NAME_MODIFIED, name, base.getClassName(), compared.getClassName()));
		}
		if (!StringUtils.equalsIgnoreCase(base.getMethodName(), compared.getMethodName())) {
			differences.add(differenceBuilder.build(METHOD_NAME_MODIFIED, name, base.getMethodName(), compared.getMethodName()));
		}
		// Value and unit are joined before comparing, so a change to either one yields a single
		// frequency difference. Example: value 2 and unit "X" against value 3 and unit "X"
		// compares "2X" with "3X" and reports one change.
		String baseExecutionFrequency = buildExecutionFrequency(base);
		String comparedExecutionFrequency = buildExecutionFrequency(compared);
		if (!StringUtils.equalsIgnoreCase(baseExecutionFrequency, comparedExecutionFrequency)) {
			// Translation happens only after a mismatch is found, so unchanged tasks never call
			// the translator.
			String translatedBaseExecutionFrequency = buildTranstaledExecutionFrequency(base);
			String translatedComparedExecutionFrequency = buildTranstaledExecutionFrequency(compared);
			differences.add(differenceBuilder.build(EXECUTION_FREQUENCY_MODIFIED, name, translatedBaseExecutionFrequency, translatedComparedExecutionFrequency));
		}
		if (!StringUtils.equalsIgnoreCase(base.getDescription(), compared.getDescription())) {
			differences.add(differenceBuilder.build(DESCRIPTION_MODIFIED, name, base.getDescription(), compared.getDescription()));
		}
		if (!StringUtils.equalsIgnoreCase(base.getAlgorithmDescription(), compared.getAlgorithmDescription())) {
			differences.add(differenceBuilder.build(ALGORITHM_DESCRIPTION_MODIFIED, name, base.getAlgorithmDescription(), compared.getAlgorithmDescription()));
		}
		differences.addAll(compareInputParameters(name, base.getInputParameters(), compared.getInputParameters()));
		return differences;
	}

	/**
	 * Joins the value and the unit with no separator. StringBuilder.append writes "null" for a
	 * null argument, so two tasks with both parts null build the same string and compare equal.
	 */
	private String buildExecutionFrequency(ScheduledTaskSpecification specification) {
		StringBuilder executionFrequency = new StringBuilder();
		executionFrequency.append(specification.getExecutionFrequencyValue());
		executionFrequency.append(specification.getExecutionFrequencyUnit());
		return executionFrequency.toString();
	}

	/**
	 * Builds the display form: the value, a space, then the translated unit. For value 2 and unit
	 * "X" the result is "2 " followed by the translation of "X".
	 */
	private String buildTranstaledExecutionFrequency(ScheduledTaskSpecification specification) {
		StringBuilder executionFrequency = new StringBuilder();
		executionFrequency.append(specification.getExecutionFrequencyValue());
		executionFrequency.append(" ");
		executionFrequency.append(translatorService.translateDocumentationMessageForText(specification.getExecutionFrequencyUnit()));
		return executionFrequency.toString();
	}

	/**
	 * Forwards the container name and this class's input-parameter keys unchanged to the shared
	 * parameter subcomparator.
	 */
	private List<Difference> compareInputParameters(String containerName, List<ParameterSpecification> base, List<ParameterSpecification> compared) {
		return parameterSpecificationsSubcomparator.compare(containerName, INPUT_PARAMETER_DESCRIPTION_MODIFIED, INPUT_PARAMETER_ADDED, INPUT_PARAMETER_DELETED, base, compared);
	}

}

/*
 * Derives, for attached records only, which editable columns are written to which variables, and
 * which variable receives the primary key. It collects the SAVE_VARIABLES save actions, then scans
 * all their parameters twice: once for VALUE parameters whose source is an editable attached
 * column, once for the parameter whose source is the primary key name. Both steps read the same
 * action list, so parameter order across actions decides the primary key match.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.SaveActionParameterDto;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterOperation;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionParameterType;
import com.valdador.plugin.pzmodule.api.enumeration.SaveActionType;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class BindingResolver {

	public Binding resolve(boolean attached, ConfigurationDto configuration) {
		Binding binding = new Binding();
		// For not-attached requests, or when no SAVE_VARIABLES action exists, both Binding fields
		// stay null rather than empty.
		if (attached) {
			List<SaveActionDto> saveVariablesActions = resolveSaveVariablesAction(configuration);
			if (!saveVariablesActions.isEmpty()) {
				List<String> editableColumnDataIndexes = resolveEditableColumnDataIndexes(configuration);
				String primaryKeyName = configuration.getSearch().getLocation().getPrimaryKey().getName();
				binding.setBindedColumns(resolveBindedColumns(saveVariablesActions, editableColumnDataIndexes));
				binding.setPrimaryKeyVariableId(resolvePrimaryKeyVariableId(saveVariablesActions, primaryKeyName));
			}
		}
		return binding;
	}

	private static List<String> resolveEditableColumnDataIndexes(ConfigurationDto configuration) {
		// A column counts as editable only when its flag is Boolean.TRUE; null is treated as
		// false.
		return configuration.getAttachedColumns().stream()
				.filter(BindingResolver::isEditableColumn)
				.map(ColumnDto::getDataIndex)
				.collect(Collectors.toList());
	}

	private static boolean isEditableColumn(ColumnDto column) {
		return BooleanUtils.isTrue(column.getEditable());
	}

	private static List<SaveActionDto> resolveSaveVariablesAction(ConfigurationDto configuration) {
		return configuration.getSave().getActions().stream()
				.filter(BindingResolver::isSaveVariablesAction)
				.collect(Collectors.toList());
	}

	private static boolean isSaveVariablesAction(SaveActionDto saveAction) {
		return SaveActionType.getByName(saveAction.getType()) == SaveActionType.SAVE_VARIABLES;
	}

	/**
	 * Flattens the parameters of every SAVE_VARIABLES action; duplicates are kept. Example:
	 * editable column "amount" with a VALUE parameter from "amount" to "var1" of type DT yields
	 * BindedColumn(true, "amount", "var1").
	 */
	private static List<BindedColumn> resolveBindedColumns(List<SaveActionDto> saveVariablesActions, List<String> editableColumnDataIndexes) {
		return saveVariablesActions.stream()
				.map(SaveActionDto::getParameters)
				.flatMap(Collection::stream)
				.filter(parameter -> isBindedColumn(parameter, editableColumnDataIndexes))
				.map(BindingResolver::mapToBindedColumn)
				.collect(Collectors.toList());
	}

	private static boolean isBindedColumn(SaveActionParameterDto parameter, List<String> editableColumnDataIndexes) {
		// Both conditions must hold; a VALUE parameter from a non-editable column is dropped.
		return SaveActionParameterOperation.getByName(parameter.getOperation()) == SaveActionParameterOperation.VALUE
				&& editableColumnDataIndexes.contains(parameter.getFromValue());
	}

	private static BindedColumn mapToBindedColumn(SaveActionParameterDto parameter) {
		return new BindedColumn(isInDt(parameter), parameter.getFromValue(), parameter.getToValue());
	}

	private static boolean isInDt(SaveActionParameterDto parameter) {
		return SaveActionParameterType.getByName(parameter.getType()) == SaveActionParameterType.DT;
	}

	/**
	 * Takes the first parameter in action order whose source equals the primary key name, whatever
	 * its operation, and returns null when none matches.
	 */
	private static String resolvePrimaryKeyVariableId(List<SaveActionDto> saveVariablesActions, String primaryKeyName) {
		return saveVariablesActions.stream()
				.map(SaveActionDto::getParameters)
				.flatMap(Collection::stream)
				.filter(parameter -> isPrimaryKey(parameter, primaryKeyName))
				.map(SaveActionParameterDto::getToValue)
				.findFirst()
				.orElse(null);
	}

	private static boolean isPrimaryKey(SaveActionParameterDto parameter, String primaryKeyName) {
		return StringUtils.equals(parameter.getFromValue(), primaryKeyName);
	}
}

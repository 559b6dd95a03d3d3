// Stands in for the workflow server's variable factory: types come from the process definition's indexes or the values themselves.
package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.IndexType;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessIndex;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class VariableFactoryImpl implements VariableFactory {

	@Override
	public Map<String, Variable> createVariables(String processId, String activityId, Map<String, Object> context,
			boolean compatibleValuesTypes) {
		ProcessDefinition definition = definition(processId);
		Map<String, Variable> variables = new LinkedHashMap<>();
		context.forEach((id, value) -> {
			ProcessIndex index = definition == null ? null
					: definition.getIndexes().stream().filter(candidate -> candidate.getId().equals(id)).findFirst().orElse(null);
			Type<?> type = index != null ? type(index) : typeOf(value);
			Object typed = compatibleValuesTypes && value instanceof String ? convert((String) value, type) : value;
			variables.put(id, new VariableImpl(id, index != null ? index.getName() : id, type, typed));
		});
		return variables;
	}

	@Override
	public Map<String, Variable> createVariables(Package pack, String processDefId, String activityDefId,
			Map<String, Object> context, boolean compatibleValuesTypes) {
		List<DataField> fields = new ArrayList<>(pack.getDataFields().toElements());
		WorkflowProcess process = pack.getWorkflowProcess(processDefId);
		if (process != null) {
			fields.addAll(process.getDataFields().toElements());
		}
		Map<String, Variable> variables = new LinkedHashMap<>();
		for (DataField field : fields) {
			Type<?> type = basic(field.getDataType().getDataTypes().getBasicType().getType());
			Object value = context.get(field.getId());
			Object typed = compatibleValuesTypes && value instanceof String ? convert((String) value, type) : value;
			variables.put(field.getId(), new VariableImpl(field.getId(), field.getName(), type, typed));
		}
		return variables;
	}

	/** The type of an XPDL basic type (STRING, INTEGER, FLOAT, DATETIME, BOOLEAN, ...). */
	private static Type<?> basic(String xpdlType) {
		switch (xpdlType) {
		case "INTEGER":
			return Types.INTEGER;
		case "FLOAT":
			return Types.FLOAT;
		case "DATETIME":
			return Types.DATE;
		case "BOOLEAN":
			return Types.BOOLEAN;
		default:
			return Types.STRING;
		}
	}

	private static ProcessDefinition definition(String processOrDefinitionId) {
		ProcessEntity process = HostStore.get().processes().get(processOrDefinitionId);
		return process != null ? process.getProcessDefinition() : HostStore.get().processDefinitions().get(processOrDefinitionId);
	}

	private static Type<?> typeOf(Object value) {
		Type<?> type = value == null ? null : Types.forJavaType(value.getClass());
		return type == null ? Types.STRING : type;
	}

	private static Type<?> type(ProcessIndex index) {
		Type<?> basic = basic(index.getType());
		return index.isTabular() ? Types.values().stream()
				.filter(type -> type instanceof ArrayType && ((ArrayType<?>) type).getElementType() == basic).findFirst()
				.orElse(Types.STRING_ARRAY) : basic;
	}

	private static Type<?> basic(IndexType indexType) {
		switch (indexType) {
		case INTEGER:
			return Types.INTEGER;
		case DOUBLE:
			return Types.FLOAT;
		case DATE:
			return Types.DATE;
		case BOOLEAN:
			return Types.BOOLEAN;
		default:
			return Types.STRING;
		}
	}

	/** Text as a value of the type; an array's text is split at ";". */
	private static Object convert(String text, Type<?> type) {
		if (type instanceof ArrayType) {
			Type<?> element = ((ArrayType<?>) type).getElementType();
			String[] parts = text.isEmpty() ? new String[0] : text.split(";", -1);
			Object array = Array.newInstance(element.javaType(), parts.length);
			for (int i = 0; i < parts.length; i++) {
				Array.set(array, i, element.convert(parts[i]));
			}
			return array;
		}
		return type.convert(text);
	}
}

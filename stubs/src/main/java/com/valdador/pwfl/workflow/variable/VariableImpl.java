// Stands in for the workflow server's process variable: a typed value of one process variable.
package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;

import java.util.Arrays;
import java.util.stream.Collectors;

public class VariableImpl implements Variable {

	private final String id;
	private final String name;
	private final Type<?> type;
	private Object value;

	public VariableImpl(String id, String name, Type<?> type, Object value) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Type<?> getType() {
		return type;
	}

	@Override
	public Type<?> getBasicType() {
		return type instanceof ArrayType ? ((ArrayType<?>) type).getElementType() : type;
	}

	@Override
	public Type<?> getPmidxType() {
		return type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getValue() {
		return (T) value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValueAsBasicType() {
		if (value instanceof Object[]) {
			return Arrays.stream((Object[]) value).map(element -> element == null ? "" : element.toString())
					.collect(Collectors.joining(";"));
		}
		return value;
	}

	@Override
	public boolean isArray() {
		return type.isArray();
	}
}

// Stands in for the workflow server's table store: rows of typed variables, as the form's tables take them (JSON).
package com.valdador.pwfl.core.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.core.type.BasicTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableStore {

	private static final ObjectMapper JSON = new ObjectMapper();

	private final Map<String, BasicTypes> variableTypes;
	private final List<Record> data;

	private TableStore(Map<String, BasicTypes> variableTypes, List<Record> data) {
		this.variableTypes = variableTypes;
		this.data = data;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** {"variableTypes": {id: type name}, "data": [{id: value}, ...]} */
	public String toJson() {
		Map<String, Object> json = new LinkedHashMap<>();
		Map<String, String> types = new LinkedHashMap<>();
		variableTypes.forEach((id, type) -> types.put(id, type.getType().name()));
		List<Map<String, Object>> rows = new ArrayList<>();
		data.forEach(record -> rows.add(record.getValues()));
		json.put("variableTypes", types);
		json.put("data", rows);
		try {
			return JSON.writeValueAsString(json);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class Builder {

		private Map<String, BasicTypes> variableTypes = new LinkedHashMap<>();
		private List<Record> data = new ArrayList<>();

		public Builder variableType(Map<String, BasicTypes> variableTypes) {
			this.variableTypes = new LinkedHashMap<>(variableTypes);
			return this;
		}

		public Builder data(List<Record> data) {
			this.data = new ArrayList<>(data);
			return this;
		}

		public TableStore build() {
			return new TableStore(variableTypes, data);
		}
	}
}

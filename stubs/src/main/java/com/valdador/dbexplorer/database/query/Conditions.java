// Stands in for the database explorer's condition factory.
package com.valdador.dbexplorer.database.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Conditions {

	private Conditions() {
	}

	public static Condition eq(String column, Object value) {
		return new Condition() {
			@Override
			public String toSql() {
				return column + " = ?";
			}

			@Override
			public List<Object> getValues() {
				return Collections.singletonList(value);
			}
		};
	}

	public static Condition and(Condition... conditions) {
		return new Condition() {
			@Override
			public String toSql() {
				return Stream.of(conditions).map(condition -> "(" + condition.toSql() + ")").collect(Collectors.joining(" AND "));
			}

			@Override
			public List<Object> getValues() {
				List<Object> values = new ArrayList<>();
				Stream.of(conditions).forEach(condition -> values.addAll(condition.getValues()));
				return values;
			}
		};
	}
}

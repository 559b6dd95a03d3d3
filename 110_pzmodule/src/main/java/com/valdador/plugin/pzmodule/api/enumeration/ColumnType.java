/*
 * Ties each column-type name to a Hibernate basic type for reading values, to a quote string used
 * in conditions, and to the name of the partial-attachment column that holds its key value.
 * getByName falls back to STRING.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.StandardBasicTypes;
import org.apache.commons.lang3.StringUtils;

/**
 * The type of a column: how its values are read, quoted and kept in partial attachments.
 */
public enum ColumnType {
	STRING("string", StandardBasicTypes.STRING, "'", "string_primary_key_value"),
	/**
	 * Reads through StandardBasicTypes.LONG, so integer columns come back as Long values.
	 */
	INT("int", StandardBasicTypes.LONG, "", "int_primary_key_value"),
	FLOAT("float", StandardBasicTypes.DOUBLE, "", "float_primary_key_value"),
	/**
	 * Read as a date, but quoted and stored in the string key column, like STRING.
	 */
	DATE("date", StandardBasicTypes.DATE, "'", "string_primary_key_value"),
	DATE_STRING("dateString", StandardBasicTypes.STRING, "'", "string_primary_key_value");

	/**
	 * The Hibernate type used to read values of this column type.
	 */
	private AbstractStandardBasicType<?> scalar;

	private String conditionSuffix;

	private String partialAttachmentValueColumn;

	private ColumnType(String name, AbstractStandardBasicType<?> scalar, String conditionSuffix,
			String partialAttachmentValueColumn) {
		this.name = name;
		this.scalar = scalar;
		this.conditionSuffix = conditionSuffix;
		this.partialAttachmentValueColumn = partialAttachmentValueColumn;
	}

	private String name;

	public String getName() {
		return name;
	}

	public AbstractStandardBasicType<?> getScalar() {
		return scalar;
	}

	public String getConditionSuffix() {
		return conditionSuffix;
	}

	public String getPartialAttachmentValueColumn() {
		return partialAttachmentValueColumn;
	}

	public static ColumnType getByName(String name) {
		for (ColumnType value : values()) {
			if (StringUtils.equals(name, value.getName())) {
				return value;
			}
		}
		// Unknown or null names fall back to STRING; for example, getByName("integer") gives
		// STRING, so the value is quoted with "'".
		return STRING;
	}
}

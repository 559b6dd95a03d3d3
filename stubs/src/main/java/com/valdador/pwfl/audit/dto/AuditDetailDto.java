// Stands in for the workflow server's audit detail: one named value recorded with an audit entry.
package com.valdador.pwfl.audit.dto;

public class AuditDetailDto {

	private final String name;
	private final String value;

	public AuditDetailDto(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

// Stands in for the workflow server's SubstitutionDto: a substitution as the substitution list shows it.
package com.valdador.pwfl.administration.substitution;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionDto {

	private final Long id;
	private final String substituted;
	private final String substitute;
	private final String processDefId;
	private final String roleId;
	private final String startDate;
	private final String finishDate;

	private SubstitutionDto(Substitution substitution) {
		this.id = substitution.getId();
		this.substituted = substitution.getSubstituted() == null ? null : substitution.getSubstituted().getUserName();
		this.substitute = substitution.getSubstitute() == null ? null : substitution.getSubstitute().getUserName();
		this.processDefId = substitution.getProcessDefId();
		this.roleId = substitution.getRole() == null ? null : substitution.getRole().getRoleId();
		this.startDate = substitution.getStartDate() == null ? null : substitution.getStartDate().toString();
		this.finishDate = substitution.getFinishDate() == null ? null : substitution.getFinishDate().toString();
	}

	public Long getId() {
		return id;
	}

	public String getSubstituted() {
		return substituted;
	}

	public String getSubstitute() {
		return substitute;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public static List<SubstitutionDto> build(List<Substitution> substitutions) {
		List<SubstitutionDto> dtos = new ArrayList<SubstitutionDto>();
		for (Substitution substitution : substitutions) {
			dtos.add(new SubstitutionDto(substitution));
		}
		return dtos;
	}
}

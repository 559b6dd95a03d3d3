package com.valdador.plugin.efaktura.editopdf;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Where a value stands in an EDI file: the section, the segment label, the filters its records must
 * match, the 1-based element index, the 1-based line (0: all lines) and the functions applied to
 * the value.
 */
@Getter
@Setter
public class EdiCoordinates {

	private SectionName sectionName;
	private String label;
	private List<String> filters;
	private int index;
	private int line;
	private List<ValueFunction> valueFunctions;
}

package com.valdador.plugin.efaktura.editopdf;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A function applied to a value read from an EDI file: its name and its parameters.
 */
@Getter
@Setter
public class ValueFunction {

	private String name;
	private List<String> parameters;
}

/*
 * Immutable holder for a left-indent count; Lombok generates its constructor, getter, equals,
 * hashCode and toString.
 */
package com.valdador.plugin.pwe.documentation.util;

import lombok.Data;

@Data
public class LeftIndents {
	
	private final int indents;
	
}

/*
 * ArrayList of NumberedPoint; getPoint reads by zero-based index and throws when out of range.
 */
package com.valdador.plugin.pwe.documentation;

import java.util.ArrayList;

public class NumberedPoints extends ArrayList<NumberedPoint> {
	private static final long serialVersionUID = 1L;
	public void addPoint(NumberedPoint point) {
		add(point);
	}
	
	public NumberedPoint getPoint(int id) {
		return get(id);
	}
}

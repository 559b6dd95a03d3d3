// Stands in for the workflow server's process variable as components see it: id, name, type and value.
package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.Type;

public interface Variable {

	String getId();

	String getName();

	Type<?> getType();

	/** The type of the variable's values (the element type of an array variable). */
	Type<?> getBasicType();

	/** The type the variable is stored and searched with (its basic type). */
	Type<?> getPmidxType();

	<T> T getValue();

	void setValue(Object value);

	/** The value as the engine stores it: an array's elements joined with ";", other values as they are. */
	Object getValueAsBasicType();

	boolean isArray();
}

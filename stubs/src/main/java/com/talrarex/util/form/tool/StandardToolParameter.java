// Stands in for the workflow server's form API: describes a parameter of a standard tool's execute method.
package com.talrarex.util.form.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface StandardToolParameter {

	/** Blank: the parameter is known by its position. */
	String id() default "";

	/** A translation key. */
	String description() default "";

	ParameterMode mode() default ParameterMode.IN;

	Class<?> type() default String.class;

	enum ParameterMode {
		IN, OUT, INOUT;

		public String getName() {
			return name();
		}
	}
}

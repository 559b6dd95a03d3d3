// Stands in for the workflow server's form API: marks a standard tool, a class whose public static execute method an activity can call.
package com.talrarex.util.form.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StandardTool {

	String id();

	/** Name, description and category are translation keys. */
	String name() default "";

	String description() default "";

	String category() default "";

	String icon() default "";

	/** The type of the value execute returns. */
	Class<?> type() default void.class;
}

// Stands in for the workflow server's AdvancedTask annotation: marks the method a scheduled task runs, with the task's name and description.
package com.talrarex.util.scheduledTasks.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AdvancedTask {

	String name();

	String description() default "";

	boolean cancelable() default false;

	Translator translator() default Translator.NONE;

	/** How the name and description are shown: as given, or as keys of the plugin's messages. */
	enum Translator {
		NONE, I18N
	}
}

// Stands in for the workflow server's form API: marks a standard data chooser, whose configuration class lists its definitions.
package com.talrarex.util.form.datachooser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StandardDataChooser {

	/** The configuration class: getIds(), and getDef, getFormCriteria, getMappings, getCustomKeys taking (id, language). */
	Class<?> conf();
}

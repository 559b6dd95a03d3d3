// Stands in for the workflow server's form API: marks a standard auto update, whose configuration class lists its definitions.
package com.talrarex.util.form.autoupdate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StandardAutoUpdate {

	/** The configuration class: getIds(), and getDef, getDataSources, getDestinations taking (id, language). */
	Class<?> conf();
}

// Stand-in for the workflow server's component API: marks a data chooser component class.
package com.valdador.pwfl.workflow.form.datachooser.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataChooser {
}

// Stand-in for the workflow server's component API: marks a variable setter component class.
package com.valdador.pwfl.workflow.form.variablesetter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VariableSetter {
}

// Stand-in for the workflow server's component API: marks a class whose @Define methods each define a form event action.
package com.valdador.pwfl.workflow.form.eventaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventActions {
}

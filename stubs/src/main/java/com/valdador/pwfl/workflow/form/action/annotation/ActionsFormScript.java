// Stand-in for the workflow server's component API: the form-designer script of an @Actions class.
package com.valdador.pwfl.workflow.form.action.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionsFormScript {

    String value() default "";
}

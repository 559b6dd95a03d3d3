// Stand-in for the workflow server's component API: the form script of a @Functions class.
package com.valdador.pwfl.workflow.form.function.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FunctionsFormScript {

    String value() default "";
}

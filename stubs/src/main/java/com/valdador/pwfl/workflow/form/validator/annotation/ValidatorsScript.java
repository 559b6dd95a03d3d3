// Stand-in for the workflow server's component API: the browser-side script of a @Validator class.
package com.valdador.pwfl.workflow.form.validator.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValidatorsScript {

    String value() default "";
}

// Stand-in for the workflow server's component API: marks a custom variables setter class, with its description and parameter names.
package com.valdador.pwfl.form.stereotype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Setter {

    String description() default "";

    String[] parameters() default {};
}

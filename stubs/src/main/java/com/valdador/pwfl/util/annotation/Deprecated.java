// Stands in for the workflow server's mark of a deprecated component, naming the one that replaces it.
package com.valdador.pwfl.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Deprecated {

	String replacement() default "";
}

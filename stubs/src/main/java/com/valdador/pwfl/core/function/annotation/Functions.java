// Stand-in for the workflow server's component API: marks a class whose @Function methods are registered as functions.
package com.valdador.pwfl.core.function.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Functions {
}

// Stand-in for the workflow server's component API: marks a method of a @Functions class as a function; the name defaults to the method name.
package com.valdador.pwfl.core.function.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.valdador.pwfl.core.function.Function.FunctionAccessibility;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Function {

    String value() default "";

    FunctionAccessibility accessibility() default FunctionAccessibility.ALL;
}

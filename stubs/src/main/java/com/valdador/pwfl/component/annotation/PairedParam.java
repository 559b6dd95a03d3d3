// Stand-in for the workflow server's component API: binds a Map argument built from two array parameters (keys and values, paired by index).
package com.valdador.pwfl.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PairedParam {

    String key();

    String value();
}

/*
 * Runtime-visible annotation naming method parameters; controller methods tag each argument with
 * it.
 */
package com.valdador.plugin.zst.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    
    public String name();

}

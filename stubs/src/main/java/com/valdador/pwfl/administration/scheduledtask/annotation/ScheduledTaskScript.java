// Stand-in for the workflow server's component API: the configuration-form script of a scheduled task component class.
package com.valdador.pwfl.administration.scheduledtask.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScheduledTaskScript {

    String value() default "";
}

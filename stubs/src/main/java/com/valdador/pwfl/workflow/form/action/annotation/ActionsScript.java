// Stand-in for the workflow server's component API: the browser-side script of an @Actions class and the views it is loaded in.
package com.valdador.pwfl.workflow.form.action.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.valdador.pwfl.workflow.form.action.ActionUIFragment;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionsScript {

    String value() default "";

    ActionUIFragment[] fragments() default {ActionUIFragment.FORM};
}

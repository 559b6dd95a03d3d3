// Stand-in for the workflow server's component API: marks a custom form validator class, with its description and parameter names.
package com.valdador.pwfl.form.stereotype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomValidator {

    /** How description and parameter texts are translated: not at all, by message key, or by custom translation. */
    enum Translator {
        NONE, I18N, I18NCUSTOM
    }

    String description() default "";

    String[] parameters() default {};

    Translator translator() default Translator.NONE;
}

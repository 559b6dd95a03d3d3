/*
 * Declares three functions, marked browser-accessible, that take the id of a field, table or
 * button plus an information type and return an int position. The class is registered together
 * with two script paths, and in Java every body returns -1 whatever its arguments.
 */
package com.valdador.plugin.eventfunctions.functions;

import com.valdador.pwfl.core.function.Function.FunctionAccessibility;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.workflow.form.function.annotation.FunctionsFormScript;

@Functions
@FunctionsScript("/dist/functions/form-functions.js")
@FunctionsFormScript("/dist/functions/pwe_dynamic_form.js")
public class FormFunctions {

    @Function(accessibility = FunctionAccessibility.BROWSER)
    public int getFieldPosition(String fieldId, String informationType) {
        return -1;
    }

    @Function(accessibility = FunctionAccessibility.BROWSER)
    public int getTablePosition(String tableId, String informationType) {
        return -1;
    }

    @Function(accessibility = FunctionAccessibility.BROWSER)
    public int getButtonPosition(String buttonId, String informationType) {
        return -1;
    }

}

// Stands in for the workflow server's component API: the type a custom variables setter class implements.
package com.valdador.pwfl.form.acceptance;

public interface VariablesSetter {
}

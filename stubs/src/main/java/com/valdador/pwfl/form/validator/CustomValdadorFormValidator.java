// Stands in for the workflow server's component API: the type a custom form validator class implements.
package com.valdador.pwfl.form.validator;

public interface CustomValdadorFormValidator {
}

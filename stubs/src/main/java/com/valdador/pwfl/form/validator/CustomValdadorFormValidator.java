// Stands in for the workflow server's component API: the type a custom form validator class implements.
package com.valdador.pwfl.form.validator;

import com.valdador.pwfl.form.util.object.CustomActivityForm;
import com.valdador.pwfl.form.util.object.CustomParameter;
import com.valdador.pwfl.form.util.object.ValidationErrors;

public interface CustomValdadorFormValidator {

	void validate(CustomActivityForm customActivityForm, ValidationErrors validationErrors, CustomParameter... customParameters);
}

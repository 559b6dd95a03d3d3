// Stand-in for the workflow server's component API: the definition builder of a form validator.
package com.valdador.pwfl.workflow.form.validator;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class ValidatorDefinitionBuilder extends ComponentDefinitionBuilder<ValidatorDefinitionBuilder> {

    public ValidatorDefinitionBuilder() {
        super(new ComponentDefinition());
    }
}

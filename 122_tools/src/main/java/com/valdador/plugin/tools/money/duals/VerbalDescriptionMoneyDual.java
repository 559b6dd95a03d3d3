/*
 * Exposes the money-to-words conversion both as a workflow application and as a variable setter.
 * execute and set pass the same arguments to run. run turns each float amount into a Polish money
 * phrase through VerbalDescriptionService and writes the results into the target variable. An
 * array variable receives every phrase in input order, while a single-value variable accepts at
 * most one.
 */
package com.valdador.plugin.tools.money.duals;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.money.exceptions.VariableException;
import com.valdador.plugin.tools.money.service.VerbalDescriptionService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
public class VerbalDescriptionMoneyDual {

    @Autowired
    private VerbalDescriptionService verbalDescriptionService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
	builder.id("tools.verbal-description-money.dual")
	    .name("tools.verbal-description-money.name")
	    .description("tools.verbal-description-money.desc")
	    .category(Categories.TOOLS)
	    .icon(SilkIconPack.MONEY)
	    
	    .parameter()
		.id("amounts")
		.name("tools.verbal-description-money.amount.name")
		.description("tools.verbal-description-money.amount.desc")
		.type(Types.FLOAT_ARRAY)
		.create()
	    
	    .parameter()
		.id("verbalDescriptionVar")
		.name("tools.verbal-description-money.verbal-description.name")
		.description("tools.verbal-description-money.verbal-description.desc")
		.type(Types.VARIABLE)
		.create();
    }

    /**
     * Entry point for the application role. It is identical to set, so behaviour changes belong in
     * run.
     */
    public void execute(@Param Double[] amounts, @Param Variable verbalDescriptionVar) {
	run(amounts, verbalDescriptionVar);
    }

    public void set(@Param Double[] amounts, @Param Variable verbalDescriptionVar) {
	run(amounts, verbalDescriptionVar);
    }
    
    /**
     * Each Double becomes a BigDecimal holding its exact binary value, so 0.1 arrives as
     * 0.1000000000000000055…. The service's two-place rounding brings it back to 0.10.
     */
    private void run(Double[] amounts, Variable verbalDescriptionVar) {
	List<String> descriptions = Stream.of(amounts)
	    .map(amount -> verbalDescriptionService.translateToPLNMoney(new BigDecimal(amount)))
	    .collect(Collectors.toList());
	
	if (verbalDescriptionVar.isArray()) {
	    verbalDescriptionVar.setValue(descriptions.toArray(new String[0]));
	} else {
	    // A single-value variable cannot hold several phrases. More than one amount therefore
	    // raises VariableException and nothing is written. An empty amounts array instead sets the
	    // variable to an empty string.
	    if (descriptions.size() > 1) {
		throw new VariableException(verbalDescriptionVar);
	    } else if (!descriptions.isEmpty()) {
		verbalDescriptionVar.setValue(descriptions.get(0));
	    } else {
		verbalDescriptionVar.setValue("");
	    }
	}
    }

}

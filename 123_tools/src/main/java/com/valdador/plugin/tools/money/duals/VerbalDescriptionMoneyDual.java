/*
 * Workflow component that turns a list of numeric amounts into money amounts written out in words
 * and stores them in a workflow variable. The definition method declares three parameters whose
 * ids match the @Param names of execute and set. Both entry points hand their arguments to run,
 * which resolves the currency once and converts each amount through the injected service. It then
 * writes either the whole list or a single string, depending on whether the target variable is an
 * array.
 */
package com.valdador.plugin.tools.money.duals;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.money.componets.CurrencyISOCode;
import com.valdador.plugin.tools.money.exceptions.VariableException;
import com.valdador.plugin.tools.money.service.VerbalDescriptionService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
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
@ComponentsFormScript("scripts/dynamic-form-pwe/verbal-description-money-dual-form.js")
public class VerbalDescriptionMoneyDual {

    /**
     * Injected by Spring; run calls it once per amount, so it must be set before execute or set is
     * invoked.
     */
    @Autowired
    private VerbalDescriptionService verbalDescriptionService;

    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("tools.verbal-description-money.dual")
                .name("tools.verbal-description-money.name")
                .description("tools.verbal-description-money.desc")
                .category(new Category[]{Categories.TOOLS})
                .icon(SilkIconPack.MONEY)
                .parameter()
                    .id("amounts")
                    .name("tools.verbal-description-money.amount.name")
                    .description("tools.verbal-description-money.amount.desc")
                    .type(Types.FLOAT_ARRAY)
                    .create()
                .parameter()
                    .id("currencyISOCode")
                    .name("tools.verbal-description-money.currency-iso-code.name")
                    .description("tools.verbal-description-money.currency-iso-code.desc")
                    .type(Types.STRING)
                    .defaultValue("PLN")
                    .create()
                .parameter()
                    .id("verbalDescriptionVar")
                    .name("tools.verbal-description-money.verbal-description.name")
                    .description("tools.verbal-description-money.verbal-description.desc")
                    .type(Types.VARIABLE)
                    .create();
    }

    /**
     * One of two identical entry points; both delegate to run, so their behavior cannot drift
     * apart.
     */
    public void execute(@Param Double[] amounts, @Param String currencyISOCode, @Param Variable verbalDescriptionVar) {
        run(amounts, currencyISOCode, verbalDescriptionVar);
    }

    public void set(@Param Double[] amounts, @Param String currencyISOCode, @Param Variable verbalDescriptionVar) {
        run(amounts, currencyISOCode, verbalDescriptionVar);
    }

    /**
     * Converts every amount with the same currency and writes the result into
     * verbalDescriptionVar. An exception from the currency lookup, the conversion or the variable
     * write reaches the caller unchanged.
     */
    private void run(Double[] amounts, String currencyISOCode, Variable verbalDescriptionVar) {
        try {
            CurrencyISOCode selectedCurrency = CurrencyISOCode.fromCode(currencyISOCode);

            // Each Double becomes a BigDecimal of its exact binary value, e.g. 0.1 becomes
            // 0.1000000000000000055..., and the service's two-place HALF_UP rounding brings it
            // back to 0.10. Output order matches input order.
            List<String> descriptions = Stream.of(amounts)
                    .map(amount -> verbalDescriptionService.translateToMoney(new BigDecimal(amount.doubleValue()), selectedCurrency))
                    .collect(Collectors.toList());

            // An array variable receives every description, and gets an empty array when no
            // amounts were given.
            if (verbalDescriptionVar.isArray()) {
                verbalDescriptionVar.setValue(descriptions.toArray(new String[0]));
            } else {
                // A scalar variable can hold only one text, so two or more amounts are rejected
                // rather than cut down to the first.
                if (descriptions.size() > 1)
                    throw new VariableException(verbalDescriptionVar);

                // With exactly one amount its text is stored; with none, the variable is
                // overwritten with an empty string.
                if (!descriptions.isEmpty()) {
                    verbalDescriptionVar.setValue(descriptions.get(0));
                } else {
                    verbalDescriptionVar.setValue("");
                }
            }
        } catch (Throwable ex) {
            throw ex;
        }
    }
}

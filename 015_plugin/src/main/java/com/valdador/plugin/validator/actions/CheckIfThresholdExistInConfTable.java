/*
 * Registers a form validator that checks whether table pm_cust_wos_tabela_konfiguracyjna has a
 * threshold row for a company. definition declares a single variable parameter, "company_param",
 * and validate receives it through the matching @Param id. validate queries the table filtered on
 * the spolka column only. If the result is empty, it adds one error naming the company and the
 * table; otherwise it reports nothing.
 */
package com.valdador.plugin.validator.actions;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

@Validator
public class CheckIfThresholdExistInConfTable {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder.id("check-if-threshold-exist-in-conf-table-validator")
                .name("check-if-threshold-exist-in-conf-table-validator.name")
                .description("check-if-threshold-exist-in-conf-table-validator.desc")
                .category(Categories.CUSTOM_BUDMAT)
                .icon(SilkIconPack.COMMENT)
                .parameter()
                    .id("company_param")
                    .name("company.parameter.name")
                    .description("company.parameter.desc")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void validate(
            @Param("company_param") Variable company,
            ValidationErrors errors,
            Translator translator) {


        // The value is cast, not converted, so the company variable must hold a String (or null).
        // It is used unchanged both as the filter value and in the error text.
        final String idSpolki = (String) company.getValue();

        SQLFinder finder = FinderFactory.getSQLFinder();

        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select spolka, prog from pm_cust_wos_tabela_konfiguracyjna");
        builder.addScalar("spolka", StandardBasicTypes.STRING);
        builder.addScalar("prog", StandardBasicTypes.STRING);

        // Only spolka is filtered; prog is selected but never inspected. Any row for the company
        // satisfies the check, whatever its prog value.
        builder.addFilter(new SimpleSQLFilter("spolka", idSpolki, FilterOperator.EQ));

        List<Map<String, Object>> records = finder.find(builder);

        // One or more rows pass, so duplicate entries for a company are not rejected.
        if(records.size() == 0)
        {
            // The company value is concatenated into the message, so a null company would appear
            // as "null" in the text.
            errors.add("Proszę dodać próg kwotowy dla spółki: " + idSpolki + " w tabeli konfiguracyjnej : \"pm_cust_wos_tabela_konfiguracyjna\" ");
        }


    }
}

/*
 * Registers a form validator that checks whether a row in table pm_cust_pr_ph_biezace matches both
 * the applicant and the company. The definition method declares the validator's id, message keys,
 * category and two variable parameters. validate receives those same parameters through @Param by
 * their ids. It normalizes the applicant login, queries the table with two equality filters, and
 * adds one error if no row comes back.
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
public class CheckIfApplicantExistInConfTable {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // The parameter ids "applicant_param" and "company_param" declared below must match the
        // @Param values on validate's arguments, since that is how the configured variables reach
        // the method.
        builder.id("check-if-applicant-exist-in-conf-table-validator")
                .name("check-if-applicant-exist-in-conf-table-validator.field")
                .description("check-if-applicant-exist-in-conf-table-validator.field.desc")
                .category(Categories.CUSTOM_BUDMAT)
                .icon(SilkIconPack.COMMENT)
                .parameter()
                    .id("applicant_param")
                    .name("applicant.parameter.name")
                    .description("applicant.parameter.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("company_param")
                    .name("company.parameter.name")
                    .description("company.parameter.desc")
                    .type(Types.VARIABLE)
                    .create();
    }

    public void validate(
    		@Param("applicant_param") Variable applicant,
            @Param("company_param") Variable company,
            ValidationErrors errors,
            Translator translator) {


        // toString is called directly on the variable's value, so the applicant value must be
        // non-null here, before any query is built.
        String wnioskujacyLogin = applicant.getValue().toString();
        if ( wnioskujacyLogin.contains("/") ){
            // A login with a slash keeps only the part after the first slash, upper-cased, e.g.
            // "corp/abc" becomes "ABC". A login without a slash is used unchanged, including its
            // case, so it must already match the stored id_ph_biezacy form.
            wnioskujacyLogin = wnioskujacyLogin.split("/")[1].toUpperCase();
        }
        // The value is cast rather than converted, so the company variable must hold a String (or
        // null) at runtime.
        final String spolka = (String) company.getValue();


        SQLFinder finder = FinderFactory.getSQLFinder();

        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select id_ph_biezacy, spolka from pm_cust_pr_ph_biezace ");
        builder.addScalar("id_ph_biezacy", StandardBasicTypes.STRING);
        builder.addScalar("spolka", StandardBasicTypes.STRING);
        // Each filter is an equality test on one column. A row must match both the company and the
        // normalized login to count.
        builder.addFilter(new SimpleSQLFilter("spolka", spolka, FilterOperator.EQ));
        builder.addFilter(new SimpleSQLFilter("id_ph_biezacy", wnioskujacyLogin, FilterOperator.EQ));

        List<Map<String, Object>> records = finder.find(builder);

        // Only the presence of a matching row matters; the selected column values are never read,
        // and several matching rows pass just as one does.
        if(records.size() == 0)
        {
            errors.add("Proszę dodać osobę wnioskującą do tabeli konfiguracyjnej: \"pm_cust_pr_ph_biezace\" ");
        }


    }
}

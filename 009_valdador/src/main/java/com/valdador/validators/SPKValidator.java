/*
 * Checks that each row's konto, lok, mpk and spk combination exists in the
 * pm_cust_tab_ksiegowan_kosztow table. The definition method registers four string-array
 * parameters. The validate method reads them in step by index and calls spkExists once per row,
 * which issues one query per row. That query ANDs a condition for each column and treats an empty
 * input as matching either '' or NULL. Rows with no match are flagged on the spkkanal_tab_dek
 * column and gathered into one summary message.
 */
package com.valdador.validators;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.util.List;
import java.util.Map;

import org.hibernate.type.StandardBasicTypes;

@Validator
public class SPKValidator {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder
                .id("spk-validator")
                .name("spk-validator.name")
                .description("spk-validator.desc")
                .category(Categories.CUSTOM_DRGERARD)
                .parameter()
                    .id("konto")
                    .name("konto.parameter.name")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("lokalizacja")
                    .name("lokalizacja.parameter.name")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("mpk")
                    .name("mpk.parameter.name")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("spk")
                    .name("spk.parameter.name")
                    .type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Rows are counted from konto, so lokalizacja, mpk and spk must each be at least konto.length
     * long with non-null entries, since toString is called on each. With no konto entries the loop
     * does not run and nothing is reported.
     */
    public void validate(@Param("konto") String[] konto
            , @Param("lokalizacja") String[] lokalizacja
            , @Param("mpk") String[] mpk
            , @Param("spk") String[] spk
            , ValidationErrors errors
            , Translator translator) {

        // Builds the list of failing one-based row numbers, each followed by ", ".
        String numeryWierszy = "";

        for (int i = 0; i < konto.length; i++) {
            String kontoOne = konto[i].toString();
            String lokalizacjaOne = lokalizacja[i].toString();
            String mpkOne = mpk[i].toString();
            String spkOne = spk[i].toString();

            if (!spkExists(kontoOne, lokalizacjaOne, mpkOne, spkOne)) {
                // The error targets spkkanal_tab_dek, not a column named spk, and the zero-based
                // index i selects the row.
                errors.add("Wartość wymagana", "spkkanal_tab_dek", i);
                numeryWierszy = numeryWierszy + (i + 1) + ", ";
            }

        }

        if (numeryWierszy.length() > 0) {
            // Trims the last ", ", so for failing indexes 0 and 2 the message ends with "1, 3.".
            numeryWierszy = numeryWierszy.substring(0, numeryWierszy.length() - 2);
            errors.add("Kolumna SPK posiada nieprawidłowe wartości w wierszach: " + numeryWierszy + ".");
        }
    }

    /**
     * Returns true when at least one record matches all four values. A non-empty argument must
     * match its column exactly. An empty argument matches '' or NULL in that column. For example,
     * konto "400" with all three others empty gives konto = 400 AND (lok = '' OR lok IS NULL) AND
     * (mpk = '' OR mpk IS NULL) AND (spk = '' OR spk IS NULL).
     */
    public boolean spkExists(String konto, String lokalizacja, String mpk, String spk) {

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select distinct spk as value from pm_cust_tab_ksiegowan_kosztow");
        builder.addScalar("value", StandardBasicTypes.STRING);

        // All column conditions go into this one AND group, so every one of them must hold for the
        // same record.
        GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
        filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));

        // an empty value also matches NULL in the table
        if (lokalizacja.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("lok", lokalizacja, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("lok", lokalizacja, FilterOperator.EQ));
        }

        if (mpk.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("mpk", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
        }

        // Same empty-or-NULL rule as the lok and mpk blocks, here applied to the spk value under
        // validation.
        if (spk.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("spk", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
        }

        builder.addFilter(filters);

        List<Map<String, Object>> records = finder.find(builder);

        // Only the existence of a result is used; the distinct spk values selected are not read.
        return records.size() > 0;
    }
}

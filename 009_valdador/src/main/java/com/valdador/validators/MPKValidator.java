/*
 * Checks that each row's konto, lok and mpk combination exists in the
 * pm_cust_tab_ksiegowan_kosztow table. The definition method registers the validator with three
 * string-array parameters. The validate method reads the three arrays row by row and calls
 * mpkExists once per row. That method builds one AND group with a condition per column and runs it
 * through the SQL finder. Failing rows get an error on that mpk cell plus one combined message
 * that lists their one-based numbers.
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
public class MPKValidator {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder
                .id("mpk-validator")
                .name("mpk-validator.name")
                .description("mpk-validator.desc")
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
                .parameter();
    }

    /**
     * All three arrays are indexed by konto's length, so lokalizacja and mpk must be at least that
     * long, and every entry must be non-null because toString is called on it.
     */
    public void validate(@Param("konto") String[] konto
            , @Param("lokalizacja") String[] lokalizacja
            , @Param("mpk") String[] mpk
            , ValidationErrors errors
            , Translator translator) {

        // Grows as "1, 3, " for failing indexes 0 and 2, and is trimmed after the loop.
        String numeryWierszy = "";

        for (int i = 0; i < konto.length; i++) {
            String kontoOne = konto[i].toString();
            String lokalizacjaOne = lokalizacja[i].toString();
            String mpkOne = mpk[i].toString();

            if (!mpkExists(kontoOne, lokalizacjaOne, mpkOne)) {
                // The row index passed here attaches the error to that row of mpk_tab_dek, next to
                // the summary added below.
                errors.add("Wartość wymagana", "mpk_tab_dek", i);
                numeryWierszy = numeryWierszy + (i + 1) + ", ";
            }

        }

        if (numeryWierszy.length() > 0) {
            // Strips the final ", " so the summary reads "...wierszach: 1, 3.".
            numeryWierszy = numeryWierszy.substring(0, numeryWierszy.length() - 2);
            errors.add("Kolumna MPK posiada nieprawidłowe wartości w wierszach: " + numeryWierszy + ".");
        }
    }

    /**
     * Returns true when at least one table row matches all three values. Each column is handled
     * the same way: an empty string matches either '' or NULL, and any other value needs exact
     * equality. For example, konto "400", lok "" and mpk "M1" produce konto = 400 AND (lok = '' OR
     * lok IS NULL) AND mpk = M1.
     */
    public boolean mpkExists(String konto, String lokalizacja, String mpk) {

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select distinct mpk as value from pm_cust_tab_ksiegowan_kosztow");
        builder.addScalar("value", StandardBasicTypes.STRING);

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

        // Same rule as for lok: an empty mpk also accepts records whose mpk is NULL.
        if (mpk.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("mpk", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("mpk", mpk, FilterOperator.EQ));
        }

        builder.addFilter(filters);

        List<Map<String, Object>> records = finder.find(builder);

        // A non-empty result is enough; the selected distinct mpk values are not examined.
        return records.size() > 0;
    }
}

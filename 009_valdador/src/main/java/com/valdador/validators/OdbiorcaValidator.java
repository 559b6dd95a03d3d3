/*
 * Checks that each row's combination of konto, lok, mpk, spk and odbiorca exists in the
 * pm_cust_tab_ksiegowan_kosztow table. The definition method registers five string-array
 * parameters. The validate method takes the same index from each array and calls odbiorcaExists
 * once per row, so a form with n rows issues n queries. Each query ANDs together one condition per
 * column and succeeds when any record matches. Failing rows are flagged individually on the
 * odbiorca column and summarised in one message.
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
public class OdbiorcaValidator {

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder
                .id("odbiorca-validator")
                .name("odbiorca-validator.name")
                .description("odbiorca-validator.desc")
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
                .create()
                .parameter()
                .id("odbiorca")
                .name("odbiorca.parameter.name")
                .type(Types.STRING_ARRAY)
                .create();
    }

    /**
     * Every array is read up to konto.length, so the other four must be at least as long, and no
     * entry may be null because toString is called on each. An empty konto array means no queries
     * and no errors.
     */
    public void validate(@Param("konto") String[] konto
            , @Param("lokalizacja") String[] lokalizacja
            , @Param("mpk") String[] mpk
            , @Param("spk") String[] spk
            , @Param("odbiorca") String[] odbiorca
            , ValidationErrors errors
            , Translator translator) {

        // Accumulates one-based row numbers followed by ", ", for example "2, 5, " when indexes 1
        // and 4 fail.
        String numeryWierszy = "";

        for (int i = 0; i < konto.length; i++) {
            String kontoOne = konto[i].toString();
            String lokalizacjaOne = lokalizacja[i].toString();
            String mpkOne = mpk[i].toString();
            String spkOne = spk[i].toString();
            String odbiorcaOne = odbiorca[i].toString();

            if (!odbiorcaExists(kontoOne, lokalizacjaOne, mpkOne, spkOne, odbiorcaOne)) {
                // Passing the zero-based index i places this error on the matching row of
                // odbiorca_tab_dek.
                errors.add("Wartość wymagana", "odbiorca_tab_dek", i);
                numeryWierszy = numeryWierszy + (i + 1) + ", ";
            }

        }

        // Adds the summary only when at least one row failed, and only once per call.
        if (numeryWierszy.length() > 0) {
            // Drops the last ", ", turning "2, 5, " into "2, 5" before the closing period is
            // added.
            numeryWierszy = numeryWierszy.substring(0, numeryWierszy.length() - 2);
            errors.add("Kolumna Odbiorca posiada nieprawidłowe wartości w wierszach: " + numeryWierszy + ".");
        }
    }

    /**
     * Returns true when the table has a record matching all five values. Every column follows the
     * same pattern: a non-empty value needs exact equality, and an empty one matches either '' or
     * NULL. With konto "400", lok "L1" and the other three empty, the filter becomes konto = 400
     * AND lok = L1 AND (mpk = '' OR mpk IS NULL) AND (spk = '' OR spk IS NULL) AND (odbiorca = ''
     * OR odbiorca IS NULL).
     */
    public boolean odbiorcaExists(String konto, String lokalizacja, String mpk, String spk, String odbiorca) {

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select distinct odbiorca as value from pm_cust_tab_ksiegowan_kosztow");
        builder.addScalar("value", StandardBasicTypes.STRING);

        // Every column condition below is added to this group, so all of them must hold for the
        // same record.
        GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
        filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));

        // an empty value also matches NULL in the table
        if (lokalizacja.compareTo("") == 0) {
            // Nested as its own OR group so that the alternative stays bracketed inside the AND
            // group.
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

        if (spk.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("spk", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("spk", spk, FilterOperator.EQ));
        }

        // Same empty-or-NULL handling as the previous columns, applied to the odbiorca value being
        // validated.
        if (odbiorca.compareTo("") == 0) {
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("odbiorca", odbiorca, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("odbiorca", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("odbiorca", odbiorca, FilterOperator.EQ));
        }

        builder.addFilter(filters);

        List<Map<String, Object>> records = finder.find(builder);

        // Any returned row counts as a match; the distinct odbiorca values are not inspected.
        return records.size() > 0;
    }
}

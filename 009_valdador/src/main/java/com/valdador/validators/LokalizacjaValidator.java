/*
 * Checks that each row's konto and lok pair exists in the pm_cust_tab_ksiegowan_kosztow table. The
 * definition method registers the validator and its two string-array parameters. The validate
 * method walks both arrays in step and runs one locationExists query per row. Rows with no match
 * get an error on that cell, and one summary message lists all of them.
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
public class LokalizacjaValidator {

  @Define
  public void definition(ValidatorDefinitionBuilder builder) {
    builder
        .id("lokalizacja-validator")
        .name("lokalizacja-validator.name")
        .description("lokalizacja-validator.desc")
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
        .create();
  }

  /**
   * Entries are read by shared index, so lokalizacja needs at least as many entries as konto, and
   * no entry may be null because each one has toString called on it. An empty konto array runs no
   * queries and adds no errors.
   */
  public void validate(@Param("konto") String[] konto
          , @Param("lokalizacja") String[] lokalizacja
          , ValidationErrors errors
          , Translator translator){

      // Collects the one-based numbers of failing rows, each followed by ", ".
      String numeryWierszy = "";

      for ( int i = 0; i < konto.length; i++){
          String kontoOne = konto[i].toString();
          String lokalizacjaOne = lokalizacja[i].toString();

          if (!locationExists(kontoOne, lokalizacjaOne)){
              // The third argument is the zero-based row index, so this error belongs to that row
              // of lok_tab_dek.
              errors.add("Wartość wymagana", "lok_tab_dek", i);
              numeryWierszy = numeryWierszy + (i+1) + ", ";
          }

      }

      if (numeryWierszy.length() > 0){
          // Removes the trailing ", " left by the loop. For failing indexes 0 and 2, "1, 3, "
          // becomes "1, 3", and the message ends "1, 3.".
          numeryWierszy = numeryWierszy.substring(0, numeryWierszy.length()-2);
          errors.add("Kolumna LOK posiada nieprawidłowe wartości w wierszach: " + numeryWierszy + ".");
      }
  }

    public boolean locationExists(String konto, String lokalizacja) {

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select distinct lok as value from pm_cust_tab_ksiegowan_kosztow");
        builder.addScalar("value", StandardBasicTypes.STRING);

        GroupSQLFilter filters = new GroupSQLFilter(LogicOperator.AND);
        filters.addFilter(new SimpleSQLFilter("konto", konto, FilterOperator.EQ));

        // an empty value also matches NULL in the table
        if (lokalizacja.compareTo("")==0) {
            // The OR group sits inside the AND group, so the conditions combine as konto = value
            // AND (lok = '' OR lok IS NULL).
            GroupSQLFilter filtersOR = new GroupSQLFilter(LogicOperator.OR);
            filtersOR.addFilter(new SimpleSQLFilter("lok", lokalizacja, FilterOperator.EQ));
            filtersOR.addFilter(new SimpleSQLFilter("lok", null, FilterOperator.ISNULL));

            filters.addFilter(filtersOR);
        } else {
            filters.addFilter(new SimpleSQLFilter("lok", lokalizacja, FilterOperator.EQ));
        }

        builder.addFilter(filters);

        List<Map<String, Object>> records = finder.find(builder);

        // Only whether any row came back matters; the distinct lok values selected are never read.
        return records.size() > 0;
    }
}

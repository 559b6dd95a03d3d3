/*
 * Decides whether a proposed second-level balance exceeds the threshold configured for the current
 * company and writes "Tak" or "Nie" into the chosen variable. The company id and the proposed
 * balance are read from the id_spolki and proponow_nowe_saldo_ii context variables. The threshold
 * comes from the configuration table row whose spolka matches the company id. If no row matches,
 * or anything throws, the variable is left as it was and any exception is only logged.
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@VariableSetter
public class SetIfProposedValueExceedsTheThreshold {

  public static Logger log = Logger.getLogger(SetIfProposedValueExceedsTheThreshold.class);

  @Define
  public void definition(VariableSetterDefinitionBuilder builder) {

    builder
        .id("set-if-proposed-value-exceeds-the-threshold-setter")
        .name("set-if-proposed-value-exceeds-the-threshold-setter.name").description("set-if-proposed-value-exceeds-the-threshold-setter.desc")
        .category(Categories.CUSTOM_BUDMAT)
        .icon(SilkIconPack.APPLICATION_FORM);

    builder
        .parameter()
        .id("variable")
        .name("set-if-proposed-value-exceeds-the-threshold-setter-variable.name")
        .type(Types.VARIABLE)
        .create();

  }

  public void set(@Param Variable variable, AcceptanceContext context, ActivityContextMap contextMap){

    try{

      log.debug("Start zadania automatycznego.");

      //pobranie id spolki
      String idSpolki = contextMap.getVariable("id_spolki").getValue().toString();

      //pobranie proponowanego nowego salda
      double proponowaneNoweSaldo2Stopnia = (double) contextMap.getVariable("proponow_nowe_saldo_ii").getValue();

      // "Nie" is written whenever a configuration row exists but the balance does not exceed its
      // threshold.
      String proponowaneSaldoPrzekraczaProg = "Nie"; //domyślnie ustawiamy, że nie przekracza

      SQLFinder finder = FinderFactory.getSQLFinder();

      SQLBuilder builder = new SQLBuilder();
      builder.setQuery("select spolka, prog from pm_cust_wos_tabela_konfiguracyjna");
      builder.addScalar("spolka", StandardBasicTypes.STRING);
      // The threshold is fetched as text and parsed below, because stored values may use a comma
      // as the decimal separator.
      builder.addScalar("prog", StandardBasicTypes.STRING);

      // Restricts the query to rows whose spolka equals the company id taken from the context.
      builder.addFilter(new SimpleSQLFilter("spolka", idSpolki, FilterOperator.EQ));
      List<Map<String, Object>> records = finder.find(builder);

      // Only the first matching row is used; with no match, the variable is never set.
      if(records.size()>0){
        String progString = records.get(0).get("prog").toString();
        // Turns a comma decimal into a dot before parsing, so "1500,50" becomes 1500.5; text
        // containing other characters, such as thousands separators, makes parseDouble throw.
        double progDouble = Double.parseDouble(progString.replace(",","."));
        // The comparison is strict, so a balance equal to the threshold still yields "Nie".
        if(proponowaneNoweSaldo2Stopnia > progDouble){
          proponowaneSaldoPrzekraczaProg = "Tak";
        }
        //przepisanie wartości do zmiennej formularza
        variable.setValue(proponowaneSaldoPrzekraczaProg);
      }

    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }

  }

}

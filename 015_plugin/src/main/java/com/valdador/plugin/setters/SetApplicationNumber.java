/*
 * Generates an application number of the form company/year/month/n and stores it in the chosen
 * variable. The company id comes from the id_spolki context variable, and the year and month come
 * from the system calendar. The counter n is drawn from a database sequence whose name includes
 * the company, year and month, so each company-month pair counts independently. That sequence is
 * created the first time it is needed. Any exception is logged and leaves the variable unchanged.
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Calendar;

import org.apache.log4j.Logger;

@VariableSetter
public class SetApplicationNumber {

  public static Logger log = Logger.getLogger(SetApplicationNumber.class);

  @Define
  public void definition(VariableSetterDefinitionBuilder builder) {

    builder
        .id("set-application-number-setter")
        .name("set-application-number-setter.name").description("set-application-number-setter.desc")
        .category(Categories.CUSTOM_BUDMAT)
        .icon(SilkIconPack.APPLICATION_FORM);

    builder
        .parameter()
        .id("variable")
        .name("set-application-number-setter-variable.name")
        .type(Types.VARIABLE)
        .create();

  }

  public void set(@Param Variable variable, AcceptanceContext context, ActivityContextMap contextMap){

    try{

      log.debug("Start zadania automatycznego.");

      //pobranie id spolki
      String idSpolki = contextMap.getVariable("id_spolki").getValue().toString();

      Calendar c = Calendar.getInstance();
      String currentYear = String.valueOf(c.get(Calendar.YEAR));
      // Calendar.MONTH is zero-based, with January as 0, hence the increment that follows.
      int currentMonthInt = c.get(Calendar.MONTH);
      currentMonthInt++;
      // Pads the month to two digits by prefixing "0" and keeping the last two characters: 3
      // becomes "03" and 11 becomes "011", then "11".
      String currentMonthString = "0" + currentMonthInt;
      currentMonthString = currentMonthString.substring(currentMonthString.length() - 2);

      SequenceService sequenceService = ServiceFactory.getSequenceService();

      String sequenceName = "wos_application_number_seq_" + idSpolki + "_" + currentYear + "_" + currentMonthString;
      log.debug("sequenceName: " + sequenceName);
      // The existence check lets the first call of a new month create that month's sequence
      // instead of failing on a missing one.
      if (!sequenceService.sequenceExist(sequenceName)) {
        sequenceService.createSequence(sequenceName, 1, 1);
      }
      long number = sequenceService.getNextSequenceValue(sequenceName);
      // For example, company 7, month 03 and sequence value 12 give "7/<year>/03/12".
      String applicationNumber = idSpolki + "/" + currentYear + "/" + currentMonthString + "/" + number;
      log.debug("applicationNumber: " + applicationNumber);

      //zapisanie numeru wniosku do zmiennej
      variable.setValue(applicationNumber);

    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }

  }

}
